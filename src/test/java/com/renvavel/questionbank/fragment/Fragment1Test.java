/*
 * Drives the first tab's exam list. pull(ptr, true) adds a page (10 to 12 rows), and pull(ptr,
 * false) goes back to the first page. Picking another course from the top-bar popup replaces the
 * list with that course's 2 exams. The second test starts the page-2 load and switches course
 * while that load is pending. It then checks that only the new course's rows remain.
 */
package com.renvavel.questionbank.fragment;

import static com.renvavel.questionbank.TestSupport.pull;
import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.activity.MainActivity;
import com.renvavel.questionbank.activity.UnAnswerActivity;
import com.renvavel.questionbank.bean.TestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Fragment1Test {

    @Test
    public void pagesPullsAndSwitchesCourse() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        MainActivity main = TestSupport.openMain();
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.fragment_1_ptr);

        pull(ptr, true);
        // 12 rows means the first page of 10 plus 2 more from page 2, and index 11 is the last of
        // them.
        waitFor(() -> rows(ptr).getCount() == 12);
        assertEquals("随堂测 1：函数", ((TestBean) rows(ptr).getItem(11)).getTitle());

        pull(ptr, false);
        waitFor(() -> rows(ptr).getCount() == 10);

        main.findViewById(R.id.top_bar_1_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 1, 1);
        // The chosen course has 2 exams, and the top bar must now show its name.
        waitFor(() -> rows(ptr).getCount() == 2);
        assertEquals("大学英语", ((TextView) main.findViewById(R.id.top_bar_1_tv)).getText().toString());
        assertEquals("Unit 2 随堂测", ((TestBean) rows(ptr).getItem(0)).getTitle());

        // status 1 (unanswered) opens the answering screen, with the header counted as row 0
        ptr.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(UnAnswerActivity.class.getName(), TestSupport.nextScreen(main));
    }

    @Test
    public void aLatePageOfTheOldCourseIsDropped() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        MainActivity main = TestSupport.openMain();
        PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.fragment_1_ptr);

        pull(ptr, true);
        // The cap of 1000 main-looper tasks keeps the loop finite if refreshing never clears.
        for (int i = 0; i < 1000 && ptr.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // until page 2 is asked for, not answered
        }
        main.findViewById(R.id.top_bar_1_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 1, 1);
        // The fixed 500 ms sleep gives a late page-2 reply time to land. Such a stale page would
        // show as more than 2 rows or as a different first title in the wait below.
        Thread.sleep(500);
        waitFor(() -> rows(ptr).getCount() == 2 && "Unit 2 随堂测".equals(((TestBean) rows(ptr).getItem(0)).getTitle()));
    }
}
