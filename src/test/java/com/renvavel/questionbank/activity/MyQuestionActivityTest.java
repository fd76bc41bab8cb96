/*
 * Walks the course question bank from its type list down to one question's detail. It loads the
 * type list for the default course, switches to another course through the top-bar popup and back,
 * then opens one type's question list. Opening a question must send a browse request carrying the
 * question id and the course version id. The type intent's extras carry the version and type id
 * into the second screen. The detail pager's first page must show the stored answer as the
 * selected option.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.adapter.WrongAndQueViewPagerAdapter;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.QuestionTypeBean;
import com.renvavel.questionbank.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

    @Test
    public void typesQuestionsAndADetailOfTheCoursesBank() throws Exception {
        StubServer server = TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyQuestionActivity.class).putExtra("stuId", "101");
        MyQuestionActivity bank = Robolectric.buildActivity(MyQuestionActivity.class, intent).setup().get();
        PullToRefreshListView types = (PullToRefreshListView) bank.findViewById(R.id.my_que_ptr);
        // Eleven rows form the first course's type list, and reaching that count signals that the
        // load has finished.
        waitFor(() -> rows(types).getCount() == 11);
        assertEquals("高等数学", ((TextView) bank.findViewById(R.id.top_bar_1_tv)).getText().toString());
        QuestionTypeBean single = (QuestionTypeBean) rows(types).getItem(0);
        assertEquals("单选题", single.getQuestionTypeName());
        assertEquals(3, single.getQuestionCount());

        bank.findViewById(R.id.top_bar_1_layout).performClick();
        // The popup captured here is reused after the second top-bar click, so the test relies on
        // that click showing the same popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 1, 1);
        // Item 1 picks the second course, whose type list has five rows, and picking item 0 again
        // must bring back the eleven rows.
        waitFor(() -> rows(types).getCount() == 5);
        bank.findViewById(R.id.top_bar_1_layout).performClick();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 0, 0);
        waitFor(() -> rows(types).getCount() == 11);

        // With eleven rows, position 11 is the last type while getItem(0) is the first, so click
        // positions run one ahead of adapter indexes.
        types.getRefreshableView().performItemClick(null, 11, 11); // 判断题
        Intent typeIntent = shadowOf(bank).getNextStartedActivity();
        // The type extra carries the course version id, which comes back as versionId in the
        // browse request below.
        assertEquals("301", typeIntent.getStringExtra("type"));
        assertEquals("11", typeIntent.getStringExtra("queTypeId"));
        MyQuestionActivity2 list = Robolectric.buildActivity(MyQuestionActivity2.class, typeIntent).setup().get();
        PullToRefreshListView questions = (PullToRefreshListView) list.findViewById(R.id.my_que_ptr);
        waitFor(() -> rows(questions).getCount() == 2);
        assertEquals("1012", ((QuestionBean) rows(questions).getItem(0)).getId());

        questions.getRefreshableView().performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // Opening a question sends browseQuestion in the background, so the test waits until the
        // stub server has recorded it.
        waitFor(() -> "1012".equals(server.lastParams("browseQuestion").get("questionId")));
        assertEquals("301", server.lastParams("browseQuestion").get("versionId"));

        MyQueDetailActivity detail = Robolectric.buildActivity(MyQueDetailActivity.class, detailIntent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.answer_vp);
        View page = ((WrongAndQueViewPagerAdapter) pager.getAdapter()).getFragment(0).getView();
        assertEquals("1、（判断题）", ((TextView) page.findViewById(R.id.num_type_tv)).getText().toString());
        // the key "2" is 错误
        assertTrue(page.findViewById(R.id.wrong_layout).isSelected());
        assertFalse(page.findViewById(R.id.right_layout).isSelected());
    }
}
