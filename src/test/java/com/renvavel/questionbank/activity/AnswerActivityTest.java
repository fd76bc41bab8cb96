/*
 * Robolectric tests of the answer screen's review mode. Each test first submits answers for
 * student 101 to the stub server, then opens the exam as a finished one. The pager holds the
 * answer sheet as page 0, followed by one page per question. The tests check grading marks, the
 * answer text, the analysis HTML, sheet-to-page jumps and the toasts at either end of the pager.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.answer;
import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.adapter.ViewPagerAdapter;
import com.renvavel.questionbank.bean.SheetBean;
import com.renvavel.questionbank.bean.TestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs these tests on the JVM with a simulated Android framework.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    @Test
    public void reviewShowsTheGradedSheetAnswersAndAnalysis() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        // Question 1002 gets choice B and judge question 1013 gets 正确; the grading is checked on
        // the later pages.
        TestSupport.submitOnServer("5301", answer("1002", "1", "B"), answer("1013", "11", "正确"));
        AnswerActivity review = openReview("5301");
        ViewPager pager = (ViewPager) review.findViewById(R.id.answer_vp);
        // Three pages: the sheet plus two questions.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        // The question counter is hidden in review mode.
        assertEquals(View.GONE, review.findViewById(R.id.answer_show_num).getVisibility());
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();

        GridView sheet = (GridView) pages.getFragment(0).getView().findViewById(R.id.show_gv);
        // Only the sheet entry for the judge question is selected, matching its page below, which
        // shows the answer as right.
        assertFalse(((SheetBean) sheet.getAdapter().getItem(0)).isSelected());
        assertTrue(((SheetBean) sheet.getAdapter().getItem(1)).isSelected());
        sheet.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Sheet position 1 opens page 2, because page 0 is the sheet itself.
        assertEquals(2, pager.getCurrentItem());

        View judge = pages.getFragment(2).getView();
        assertEquals("2、（判断题）", ((TextView) judge.findViewById(R.id.num_type_tv)).getText().toString());
        assertEquals("您的答案：正确", ((TextView) judge.findViewById(R.id.answer_type_tv)).getText().toString());
        assertTrue(judge.findViewById(R.id.right_layout).isSelected());
        // The analysis HTML loaded into the WebView contains the correct answer.
        assertTrue(shadowOf((WebView) judge.findViewById(R.id.answer_webview)).getLastLoadDataWithBaseURL().data.contains("正确"));

        View choice = pages.getFragment(1).getView();
        assertEquals("您的答案：错误", ((TextView) choice.findViewById(R.id.answer_type_tv)).getText().toString());

        review.findViewById(R.id.forward_img).performClick();
        // The pager is already on the last page, so the forward tap only shows a toast.
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // Taps are spaced 510 ms apart in real time. Two back taps move from page 2 to 0, and a
        // third at page 0 shows the first-page toast.
        Thread.sleep(510);
        review.findViewById(R.id.backwards_img).performClick();
        Thread.sleep(510);
        review.findViewById(R.id.backwards_img).performClick();
        assertEquals(0, pager.getCurrentItem());
        Thread.sleep(510);
        review.findViewById(R.id.backwards_img).performClick();
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLetterBeyondTheChoicesShowsAsWrong() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
        // "AE" contains the letter E, which the test name says lies past the question's options.
        TestSupport.submitOnServer("5302", answer("1006", "5", "AE"));
        ViewPager pager = (ViewPager) openReview("5302").findViewById(R.id.answer_vp);
        // Four pages: the sheet and three questions; the multiple-choice question is the last one.
        waitFor(() -> pager.getAdapter().getCount() == 4);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        View multi = ((ViewPagerAdapter) pager.getAdapter()).getFragment(3).getView();
        assertEquals("您的答案：错误", ((TextView) multi.findViewById(R.id.answer_type_tv)).getText().toString());
        View first = ((ViewGroup) multi.findViewById(R.id.content_layout)).getChildAt(0);
        // The first option row, A, is still marked as chosen even though the whole answer is
        // graded wrong.
        assertTrue(first.findViewById(R.id.letter_tv).isSelected());
    }

    /** Opens an answered exam as the results tab's row does. */
    private static AnswerActivity openReview(String examId) {
        TestBean bean = new TestBean();
        bean.setId(examId);
        bean.setTitle("单元测验");
        // examStatus "1", with examType "4" in the intent below, puts the screen in review mode
        // for an already answered exam.
        bean.setExamStatus("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("userId", "101").putExtra("examType", "4").putExtra("TestBean", bean);
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }
}
