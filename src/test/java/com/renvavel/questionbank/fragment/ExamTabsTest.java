/*
 * Each test signs student 101 in against the test server, opens MainActivity and switches to one
 * bottom tab. It waits for that tab's pull-to-refresh list to fill, then clicks rows and checks
 * which screen starts or which toast appears. The homework and results tests also send the
 * submit-success broadcast by hand. They then wait for the list, or the clicked row's own bean, to
 * change.
 */
package com.renvavel.questionbank.fragment;

import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.activity.AnswerActivity;
import com.renvavel.questionbank.activity.MainActivity;
import com.renvavel.questionbank.activity.UnAnswerActivity;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.config.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tabs 2, 3 and 5: opening rows by status, and the submit broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ExamTabsTest {

    /**
     * Rebuilt by setUp before every test, so no test sees another's activity or tab state.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is started before signing in and opening MainActivity, so the first list
        // requests of the opened tab have something to answer.
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        main = TestSupport.openMain();
    }

    /**
     * Clicks the tab, then polls until a fragment of the given type has a view whose list holds
     * exactly rowCount rows. The one-element array lets the lambda hand the found view out. It is
     * overwritten on every poll, and the last matching fragment wins.
     */
    private PullToRefreshListView openTab(int tabId, Class<? extends Fragment> type, int ptrId, int rowCount) throws Exception {
        main.findViewById(tabId).performClick();
        PullToRefreshListView[] ptr = new PullToRefreshListView[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    ptr[0] = (PullToRefreshListView) fragment.getView().findViewById(ptrId);
                }
            }
            // Waiting on the exact count, not just a found view, keeps the test from reading rows
            // before the server's page has been applied.
            return ptr[0] != null && rows(ptr[0]).getCount() == rowCount;
        });
        assertTrue(main.findViewById(tabId).isSelected());
        return ptr[0];
    }

    /**
     * Builds the row at adapter index (0-based, no header) with no recycled view and reads its
     * status text, the label the user sees.
     */
    private static String label(PullToRefreshListView ptr, int index) {
        ListView list = ptr.getRefreshableView();
        return ((TextView) rows(ptr).getView(index, null, list).findViewById(R.id.status_dtv)).getText().toString();
    }

    @Test
    public void homeworkReloadsAfterTheOpenedOneIsSubmitted() throws Exception {
        PullToRefreshListView ptr = openTab(R.id.main_bottom_layout_2, Fragment2.class, R.id.fragment_2_ptr, 2);
        assertEquals("未答", label(ptr, 0));
        assertEquals("已错过", label(ptr, 1));
        // List position 1 is adapter row 0, because the header takes position 0. That row is the
        // unanswered one, so the answering screen opens.
        ptr.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(UnAnswerActivity.class.getName(), TestSupport.nextScreen(main));

        // The server is told first, so the reload triggered by the broadcast brings back status 1
        // rather than the old status.
        TestSupport.submitOnServer("5101");
        main.sendBroadcast(new Intent(ApiConfig.submitSuccessAction).putExtra("examId", "5101"));
        // Polls until row 0 of the reloaded data reports examStatus 1, which label then shows as
        // 已答.
        waitFor(() -> "1".equals(((TestBean) rows(ptr).getItem(0)).getExamStatus()));
        assertEquals("已答", label(ptr, 0));

        ((View) ptr.getParent()).findViewById(R.id.top_bar_1_layout).performClick();
        // The top-bar click opens the course popup. Position 1 in it picks another course, which
        // has no homework here, so the list drops to 0 rows and the empty view must show.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.popup_floor_listview)).performItemClick(null, 1, 1);
        waitFor(() -> rows(ptr).getCount() == 0);
        View empty = ptr.getRefreshableView().getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无数据", ((TextView) ((android.view.ViewGroup) empty).getChildAt(0)).getText().toString());
    }

    @Test
    public void anExamThatHasNotBegunOnlyShowsAToast() throws Exception {
        // Row 0, the final exam, has not begun, so clicking it (list position 1) must only toast.
        // Row 1, at position 2, opens the answering screen.
        PullToRefreshListView ptr = openTab(R.id.main_bottom_layout_3, Fragment3.class, R.id.fragment_3_ptr, 2);
        assertEquals("期末考试", ((TestBean) rows(ptr).getItem(0)).getTitle());
        ptr.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals("考试尚未开始，请稍等", ShadowToast.getTextOfLatestToast());
        // A null next screen shows the toast path started no activity.
        assertNull(TestSupport.nextScreen(main));

        ptr.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals(UnAnswerActivity.class.getName(), TestSupport.nextScreen(main));
    }

    @Test
    public void resultsTabMarksTheOpenedExamAnswered() throws Exception {
        // Fragment5's list is looked up under fragment_3_ptr, the same id the exams tab uses.
        PullToRefreshListView ptr = openTab(R.id.main_bottom_layout_5, Fragment5.class, R.id.fragment_3_ptr, 2);
        assertEquals("查看", label(ptr, 0));
        TestBean opened = (TestBean) rows(ptr).getItem(0);
        ptr.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(AnswerActivity.class.getName(), TestSupport.nextScreen(main));

        // The broadcast carries the id of the row just opened, taken from the bean read before the
        // click.
        main.sendBroadcast(new Intent(ApiConfig.submitSuccessAction).putExtra("examId", opened.getId()));
        // Polls the very bean object held since before the click. The fragment therefore has to
        // set the status on that object in place; a replaced row would leave this wait failing.
        waitFor(() -> "1".equals(opened.getExamStatus()));
    }
}
