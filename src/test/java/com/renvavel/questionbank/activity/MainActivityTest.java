package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestServer;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.bean.UserInfoBean;
import com.renvavel.questionbank.util.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        UserInfoBean user = new UserInfoBean();
        user.setId("101");
        user.setName("张三");
        user.setClassName("计算机2301班");
        UserInfoManager.getInstance().saveUserInfo(user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ListView rows(android.app.Activity activity, int ptrId) {
        return ((PullToRefreshListView) activity.findViewById(ptrId)).getRefreshableView();
    }

    static int count(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static TestBean row(ListView list, int index) {
        return (TestBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
    }

    @Test
    public void loadsCoursesAndShowsTheFirstTabsList() throws Exception {
        waitFor(() -> main.findViewById(R.id.fragment_1_ptr) != null && count(rows(main, R.id.fragment_1_ptr)) == 10);
        assertEquals("高等数学", ((TextView) main.findViewById(R.id.top_bar_1_tv)).getText().toString());
        assertEquals("随堂测 12：定积分", row(rows(main, R.id.fragment_1_ptr), 0).getTitle());
        assertTrue(main.findViewById(R.id.main_bottom_layout_1).isSelected());
    }
}
