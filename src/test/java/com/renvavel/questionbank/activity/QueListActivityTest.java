/*
 * Covers the question-and-answer screens. The question list loads three questions, and its top-bar
 * action opens the editor to ask a new one, which appears first after a refresh. Opening a
 * question that has no replies lets the user reply, after which the reply list replaces the empty
 * message. The shared edit helper checks the editor's empty-input toast, its remaining-character
 * counter and its submit. The last test checks that leaving the editor with text asks before
 * discarding.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.pull;
import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.bean.QueListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueListActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Drives one editor session. An empty submit must be refused with a toast. The text is then
     * entered, and the counter must show 200 minus its length, for example nine characters giving
     * 191. A second submit, sent after the click guard, must finish the screen.
     */
    private static EditQueActivity edit(Intent intent, String text) throws Exception {
        EditQueActivity edit = Robolectric.buildActivity(EditQueActivity.class, intent).setup().get();
        edit.findViewById(R.id.edit_que_submit_btn).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_que_et)).setText(text);
        assertEquals("还有" + (200 - text.length()) + "字", text(edit, R.id.num_tv));
        Thread.sleep(510); // the screen drops clicks closer than 500 ms
        edit.findViewById(R.id.edit_que_submit_btn).performClick();
        // Finishing is the signal that the post went through, so callers check the success toast
        // only after this returns.
        waitFor(() -> edit.isFinishing());
        return edit;
    }

    @Test
    public void asksAQuestionThenRepliesToOneWithoutAnswers() throws Exception {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueListActivity.class).putExtra("userId", "101");
        QueListActivity list = Robolectric.buildActivity(QueListActivity.class, intent).setup().get();
        PullToRefreshListView questions = (PullToRefreshListView) list.findViewById(R.id.que_list_ptr_listview);
        waitFor(() -> rows(questions).getCount() == 3);

        list.findViewById(R.id.top_bar_3_r_tv).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        // Type 1 is what the list passes when asking, and the editor's title check below ties it
        // to the ask mode.
        assertEquals(1, ask.getIntExtra("type", 0));
        EditQueActivity asked = edit(ask, "极限的定义是什么？");
        assertEquals("提问", text(asked, R.id.top_bar_3_tv));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Pulling with false refreshes from the top, and the new question comes back first, taking
        // the count from three to four.
        pull(questions, false);
        waitFor(() -> rows(questions).getCount() == 4);
        assertEquals("极限的定义是什么？", ((QueListBean) rows(questions).getItem(0)).getDetail());

        questions.getRefreshableView().performItemClick(null, 2, 2); // 7003, no answers yet
        QueAndAnsActivity answers = Robolectric.buildActivity(QueAndAnsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("英语四级什么时候报名？", text(answers, R.id.que_ans_title));
        waitFor(() -> answers.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);

        answers.findViewById(R.id.top_bar_3_r_tv).performClick();
        Intent reply = shadowOf(answers).getNextStartedActivity();
        // The reply editor receives the question's id, which ties the reply to question 7003.
        assertEquals("7003", reply.getStringExtra("queId"));
        edit(reply, "九月初在学校官网报名。");
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The answer screen wraps its reply list in a pull-to-refresh scroll view, so refreshing
        // that view reloads the replies.
        pull((com.handmark.pulltorefresh.library.PullToRefreshScrollView) answers.findViewById(R.id.que_ans_sv), false);
        ListView replies = (ListView) answers.findViewById(R.id.que_ans_list);
        waitFor(() -> replies.getAdapter().getCount() == 1);
        // Once a reply exists, the empty message must be hidden again.
        assertEquals(View.GONE, answers.findViewById(R.id.empty_tv).getVisibility());
        View row = replies.getAdapter().getView(0, null, replies);
        assertEquals("九月初在学校官网报名。", ((TextView) row.findViewById(R.id.item_que_ans_title)).getText().toString());
        assertEquals("张三", ((TextView) row.findViewById(R.id.item_que_ans_name)).getText().toString());
    }

    @Test
    public void leavingWithTextAsksToDiscard() throws Exception {
        // No server is started, since only the local discard prompt is exercised.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditQueActivity.class)
                .putExtra("userId", "101").putExtra("queId", "").putExtra("type", 1);
        EditQueActivity edit = Robolectric.buildActivity(EditQueActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_que_et)).setText("一半");
        // With text entered, back must show the discard dialog and leave the screen running until
        // the dialog's exit button is pressed.
        edit.onBackPressed();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("是否放弃本次编辑？", ((TextView) discard.findViewById(R.id.dialog_answer_tip)).getText().toString());
        assertTrue(!edit.isFinishing());
        discard.findViewById(R.id.exit_btn).performClick();
        assertTrue(edit.isFinishing());
    }
}
