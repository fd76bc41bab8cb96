/*
 * Walks the fourth tab end to end. It checks the class-and-name header, and that each of five rows
 * starts its own screen. The quit button must then start LoginActivity, finish MainActivity, clear
 * the signed-in id and remove the locally saved answers.
 */
package com.renvavel.questionbank.fragment;

import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.activity.EditPWActivity;
import com.renvavel.questionbank.activity.LoginActivity;
import com.renvavel.questionbank.activity.MainActivity;
import com.renvavel.questionbank.activity.MyCommentActivity;
import com.renvavel.questionbank.activity.MyQuestionActivity;
import com.renvavel.questionbank.activity.MyWrongQuestionActivity;
import com.renvavel.questionbank.activity.QueListActivity;
import com.renvavel.questionbank.bean.DBAnswerBean;
import com.renvavel.questionbank.util.AnswerDbHelper;
import com.renvavel.questionbank.util.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Fragment4Test {

    @Test
    public void mineShowsTheStudentOpensEachScreenAndLogsOut() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        AnswerDbHelper db = new AnswerDbHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Seeds one saved answer for exam 5101 before the activity opens, so the count of 0 at the
        // end shows that logout removed it.
        db.saveAnswer(new DBAnswerBean("51011001", "1", "5101", "1001", "{}"));
        MainActivity main = TestSupport.openMain();
        main.findViewById(R.id.main_bottom_layout_4).performClick();
        // The header view can be found only once the tab's fragment has inflated its view, hence
        // the wait.
        waitFor(() -> main.findViewById(R.id.top_bar_1_left_tv) != null);
        // The header joins class name and student name with a full-width colon.
        assertEquals("计算机2301班：张三", ((TextView) main.findViewById(R.id.top_bar_1_left_tv)).getText().toString());

        int[] rows = {R.id.fragment_4_layout_1, R.id.fragment_4_layout_2, R.id.fragment_4_layout_3,
                R.id.fragment_4_layout_4, R.id.fragment_4_layout_5};
        Class<?>[] screens = {MyQuestionActivity.class, MyWrongQuestionActivity.class, MyCommentActivity.class,
                EditPWActivity.class, QueListActivity.class};
        // rows[i] must start screens[i]; the two arrays are kept in the same order.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextScreen(main));
        }

        main.findViewById(R.id.quit_btn).performClick();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(main));
        assertTrue(main.isFinishing());
        // A logged-out user id reads as the empty string, not null.
        assertEquals("", UserInfoManager.getInstance().getId());
        Cursor cursor = db.queryAnswersByExam("5101");
        assertEquals(0, cursor.getCount());
        // The cursor is closed so the helper's database is not left holding it.
        cursor.close();
    }
}
