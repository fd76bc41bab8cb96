/*
 * Submits one answer for exam 5101 on the stub server, then walks the wrong-question book. The
 * book must list the types, open a type's question list holding question 1003, and open that
 * question's detail. As on the other list screens, click position 1 opens the first row.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.QuestionTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWrongQuestionActivityTest {

    @Test
    public void theBookHoldsTheQuestionsGotWrongInASubmittedExam() throws Exception {
        TestSupport.startServer();
        // Only question 1001 is answered in this submission, and the book then holds question 1003
        // under the type opened below.
        TestSupport.submitOnServer("5101", TestSupport.answer("1001", "1", "B"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWrongQuestionActivity.class).putExtra("stuId", "101");
        MyWrongQuestionActivity book = Robolectric.buildActivity(MyWrongQuestionActivity.class, intent).setup().get();
        PullToRefreshListView types = (PullToRefreshListView) book.findViewById(R.id.my_wrong_que_ptr);
        waitFor(() -> rows(types).getCount() == 10);
        assertEquals("填空题", ((QuestionTypeBean) rows(types).getItem(0)).getQuestionTypeName());

        // Click positions run one ahead of adapter indexes, so this opens the first type.
        types.getRefreshableView().performItemClick(null, 1, 1);
        Intent typeIntent = shadowOf(book).getNextStartedActivity();
        MyWrongQuestionActivity2 list = Robolectric.buildActivity(MyWrongQuestionActivity2.class, typeIntent).setup().get();
        PullToRefreshListView questions = (PullToRefreshListView) list.findViewById(R.id.my_wrong_que_ptr);
        waitFor(() -> rows(questions).getCount() == 1);
        assertEquals("1003", ((QuestionBean) rows(questions).getItem(0)).getId());

        questions.getRefreshableView().performItemClick(null, 1, 1);
        MyWrongQueDetailActivity detail = Robolectric.buildActivity(MyWrongQueDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail title shows the question id with a Q prefix.
        assertEquals("Q1003", ((TextView) detail.findViewById(R.id.top_bar_3_tv)).getText().toString());
    }
}
