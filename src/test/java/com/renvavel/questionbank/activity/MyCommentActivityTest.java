/*
 * Opens the comment list for student 101 against the stub server. It checks that the first page
 * shows ten rows with content, teacher and date, and that pulling for more grows the list to
 * twelve.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.pull;
import static com.renvavel.questionbank.TestSupport.rows;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

    @Test
    public void commentsArePagedWithContentTeacherAndDate() throws Exception {
        TestSupport.startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("stuId", "101");
        MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.my_comment_ptr);
        // The list loads asynchronously, so the test waits for a full first page of ten before
        // reading any row.
        waitFor(() -> rows(list).getCount() == 10);
        View row = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("本周作业完成认真，继续保持。", ((TextView) row.findViewById(R.id.my_com_content)).getText().toString());
        assertEquals("王老师", ((TextView) row.findViewById(R.id.my_com_people)).getText().toString());
        // The expected date is one hour (3600000 ms) before now, formatted as yyyy-MM-dd.
        assertEquals(CommonUtils.formatDate(System.currentTimeMillis() - 3600000, "yyyy-MM-dd"),
                ((TextView) row.findViewById(R.id.my_com_time)).getText().toString());

        // Pulling with true makes the count grow from 10 to 12, so the second page of two rows is
        // appended to the first rather than replacing it.
        pull(list, true);
        waitFor(() -> rows(list).getCount() == 12);
    }
}
