/*
 * Exercises the exam-answering screen against a stub server. It covers choosing, filling and
 * marking answers across question types, the answered and unanswered counters, and jumping from
 * the answer sheet. It also covers confirmed submission, keeping answers across leaving and
 * reopening, blanks scrolled out of view, submission on timeout, a compressed picture upload, and
 * the server's refusal of a second submission. open builds the activity from a TestBean the way a
 * tab row would, then waits for the expected page count. tearDown destroys whatever controller is
 * left, and submitted answers are read back from the stub server's last submitExam parameters.
 */
package com.renvavel.questionbank.activity;

import static com.renvavel.questionbank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.TestSupport;
import com.renvavel.questionbank.adapter.UnViewPagerAdapter;
import com.renvavel.questionbank.bean.SheetBean;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.stub.StubServer;
import com.renvavel.questionbank.view.ConfirmDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnAnswerActivityTest {

    private StubServer server;
    /**
     * Kept so tearDown can take the activity to destroy even when a test fails midway. Tests that
     * reopen an exam destroy the first controller themselves before open replaces it.
     */
    private ActivityController<UnAnswerActivity> controller;
    private UnAnswerActivity exam;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("101", "张三", "计算机2301班");
    }

    @After
    public void tearDown() {
        // Still null when a test failed before any exam was opened.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the exam as a tab's row does, and waits for its questions. */
    private void open(String examId, String examType, long beginTime, long endTime, int pages) throws Exception {
        TestBean bean = new TestBean();
        bean.setId(examId);
        bean.setTitle("作业");
        // The exam window comes from beginTime and endTime, and the tests pass a start one minute
        // ago with an end one hour or one minute ahead.
        bean.setExamStatus("3");
        bean.setBeginTime(beginTime);
        bean.setEndTime(endTime);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnAnswerActivity.class);
        intent.putExtra("userId", "101");
        intent.putExtra("examType", examType);
        intent.putExtra("TestBean", bean);
        controller = Robolectric.buildActivity(UnAnswerActivity.class, intent).setup();
        exam = controller.get();
        pager = (ViewPager) exam.findViewById(R.id.answer_vp);
        // Questions load asynchronously, and the page count includes the answer sheet. For
        // example, 12 pages for exam 5101 means eleven questions plus the sheet, matching the
        // sheet's eleven cells.
        waitFor(() -> pager.getAdapter().getCount() == pages);
    }

    /**
     * Reads the page through the adapter's fragment rather than the pager's children, so any page
     * the adapter has built can be reached by its position.
     */
    private View page(int position) {
        return ((UnViewPagerAdapter) pager.getAdapter()).getFragment(position).getView();
    }

    /**
     * Flushes the main looper before the pause so earlier changes settle, and again after the
     * click so its effects are visible before the assertions.
     */
    private void click(int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(510); // the screen drops clicks closer than 500 ms
        exam.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) exam.findViewById(id)).getText().toString();
    }

    @Test
    public void answersSeveralTypesJumpsFromTheSheetAndSubmits() throws Exception {
        long now = System.currentTimeMillis();
        // Exam 5101 with type 3 opens with twelve pages, eleven questions plus the answer sheet at
        // index 11.
        open("5101", "3", now - 60000, now + 3600000, 12);
        assertEquals("已答：0题", text(R.id.already_num_tv));

        ((ViewGroup) page(0).findViewById(R.id.content_layout)).getChildAt(1).performClick(); // B
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.forward_img);
        assertEquals(1, pager.getCurrentItem());
        // One of eleven answered leaves ten unanswered, and both counters are updated once the
        // pager moves on.
        assertEquals("已答：1题", text(R.id.already_num_tv));
        assertEquals("未答：10题", text(R.id.not_num_tv));

        ListView blanks = (ListView) page(1).findViewById(R.id.fill_lv);
        // The second question has two blanks, and the second is typed with surrounding spaces. The
        // submitted answer 3*,*5 shows that the spaces are trimmed and the blanks are joined with
        // *,*.
        assertEquals(2, blanks.getChildCount());
        ((EditText) blanks.getChildAt(0).findViewById(R.id.fill_et)).setText("3");
        ((EditText) blanks.getChildAt(1).findViewById(R.id.fill_et)).setText(" 5 ");
        click(R.id.forward_img);
        ((EditText) page(2).findViewById(R.id.calculate_et)).setText("1");
        click(R.id.forward_img);
        // Three questions are answered so far: the choice, the blanks and the calculation text.
        assertEquals("已答：3题", text(R.id.already_num_tv));

        pager.setCurrentItem(11); // a swipe to the answer sheet
        shadowOf(Looper.getMainLooper()).idle();
        GridView sheet = (GridView) page(11).findViewById(R.id.sheet_gv);
        // The sheet holds one cell per question, eleven, not counting itself. Cell 2, the
        // calculation, is marked answered, and cell 3 is not.
        assertEquals(11, sheet.getAdapter().getCount());
        assertTrue(((SheetBean) sheet.getAdapter().getItem(2)).isSelected());
        assertTrue(!((SheetBean) sheet.getAdapter().getItem(3)).isSelected());
        // Sheet cell 4 moves the pager to page 4, so sheet positions map directly to page indexes.
        sheet.performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());

        ((ViewGroup) page(4).findViewById(R.id.content_layout)).getChildAt(0).performClick(); // A
        ((ViewGroup) page(4).findViewById(R.id.content_layout)).getChildAt(2).performClick(); // C
        // Choosing A and then C on page 4 gives the multi-choice answer AC in the submission.
        click(R.id.forward_img);
        pager.setCurrentItem(10);
        shadowOf(Looper.getMainLooper()).idle();
        page(10).findViewById(R.id.right_layout).performClick(); // 正确, a wrong answer
        click(R.id.submit_btn);
        // Five are answered: B, the blanks, the calculation, AC and the true/false choice.
        assertEquals("已答：5题", text(R.id.already_num_tv));

        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Unanswered questions remain, so the confirm dialog warns that the paper is incomplete.
        assertEquals("试卷未完成，是否确认提交？", ((TextView) confirm.findViewById(R.id.confirm_msg_tv)).getText().toString());
        confirm.findViewById(R.id.confirm_ok_btn).performClick();
        waitFor(() -> exam.isFinishing());
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());

        // The data field is a JSON array with one entry per answered question, five here.
        Map<String, String> received = server.lastParams("submitExam");
        JSONArray answers = JSON.parseArray(received.get("data"));
        assertEquals(5, answers.size());
        String all = answers.toJSONString();
        assertTrue(all, all.contains("\"answer\":\"B\"") && all.contains("\"answer\":\"3*,*5\"")
                && all.contains("\"answer\":\"1\"") && all.contains("\"answer\":\"AC\"") && all.contains("\"answer\":\"正确\""));
        // A successful submission broadcasts submitSuccessAction carrying the exam id.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ApiConfig.submitSuccessAction, broadcast.getAction());
        assertEquals("5101", broadcast.getStringExtra("examId"));
    }

    @Test
    public void leavingKeepsTheAnswersAndReopeningRestoresThem() throws Exception {
        long now = System.currentTimeMillis();
        // Answers C, only the second blank, B on the multi-choice page and the false option on
        // page 10, which gives four answered.
        open("5101", "3", now - 60000, now + 3600000, 12);
        ((ViewGroup) page(0).findViewById(R.id.content_layout)).getChildAt(2).performClick(); // C
        click(R.id.forward_img);
        ListView blanks = (ListView) page(1).findViewById(R.id.fill_lv);
        ((EditText) blanks.getChildAt(1).findViewById(R.id.fill_et)).setText("5");
        click(R.id.forward_img);
        pager.setCurrentItem(4);
        ((ViewGroup) page(4).findViewById(R.id.content_layout)).getChildAt(1).performClick(); // B
        click(R.id.forward_img);
        pager.setCurrentItem(10);
        page(10).findViewById(R.id.wrong_layout).performClick();
        click(R.id.forward_img);
        assertEquals("已答：4题", text(R.id.already_num_tv));

        // Back asks for confirmation, and choosing exit finishes the screen. The answers must
        // survive the destroy that follows.
        click(R.id.back_img);
        android.app.Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确认退出作业？", ((TextView) exit.findViewById(R.id.dialog_answer_tip)).getText().toString());
        exit.findViewById(R.id.exit_btn).performClick();
        assertTrue(exam.isFinishing());
        controller.pause().stop().destroy();

        // Reopening the same exam must restore every answer. That means the counter, the selected
        // choice, an empty first blank next to a filled second one, and the true/false selection.
        open("5101", "3", now - 60000, now + 3600000, 12);
        assertEquals("已答：4题", text(R.id.already_num_tv));
        ViewGroup choices = (ViewGroup) page(0).findViewById(R.id.content_layout);
        assertTrue(choices.getChildAt(2).isSelected() && !choices.getChildAt(1).isSelected());
        pager.setCurrentItem(1);
        // The looper is flushed after each switch so the page shows its restored state before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        blanks = (ListView) page(1).findViewById(R.id.fill_lv);
        assertEquals("", ((EditText) blanks.getChildAt(0).findViewById(R.id.fill_et)).getText().toString());
        assertEquals("5", ((EditText) blanks.getChildAt(1).findViewById(R.id.fill_et)).getText().toString());
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        choices = (ViewGroup) page(4).findViewById(R.id.content_layout);
        assertTrue(choices.getChildAt(1).isSelected() && !choices.getChildAt(0).isSelected()
                && !choices.getChildAt(3).isSelected());
        pager.setCurrentItem(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(10).findViewById(R.id.wrong_layout).isSelected());
        assertTrue(!page(10).findViewById(R.id.right_layout).isSelected());
    }

    @Test
    public void blanksScrolledOutOfViewAreKept() throws Exception {
        long now = System.currentTimeMillis();
        // Exam 5501 with type 1 has four pages, and its page 2 holds ten blanks, more than the
        // list shows at once.
        open("5501", "1", now - 60000, now + 3600000, 4);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView blanks = (ListView) page(2).findViewById(R.id.fill_lv);
        // Fewer than ten child views means the list reuses row views, which is the case this test
        // covers.
        assertTrue(blanks.getChildCount() < 10);
        ((EditText) blanks.getChildAt(0).findViewById(R.id.fill_et)).setText("841");
        // Scrolling to the last blank moves the first blank's row off screen, yet its typed value
        // must still be submitted.
        blanks.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) blanks.getChildAt(blanks.getChildCount() - 1).findViewById(R.id.fill_et)).setText("297");
        click(R.id.forward_img);
        click(R.id.submit_btn);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok_btn).performClick();
        waitFor(() -> exam.isFinishing());
        // Splitting on the escaped *,* separator with limit -1 keeps trailing empty strings, so
        // all ten blanks are counted even though only the first and last are filled.
        String[] sent = JSON.parseArray(server.lastParams("submitExam").get("data")).getJSONObject(0)
                .getString("answer").split("\\*,\\*", -1);
        assertEquals(10, sent.length);
        assertEquals("841", sent[0]);
        assertEquals("297", sent[9]);
    }

    @Test
    public void theCountdownSubmitsWhenTimeRunsOut() throws Exception {
        long now = System.currentTimeMillis();
        open("5201", "5", now - 60000, now + 60000, 4);
        ((ViewGroup) page(0).findViewById(R.id.content_layout)).getChildAt(0).performClick();
        // idleFor advances the looper's clock, so the countdown ticks without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("00:02:00", text(R.id.answer_time_tv));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // After 61 simulated seconds, the timer reads 00:01:0x and the exam is still open.
        assertTrue(text(R.id.answer_time_tv).startsWith("00:01:0"));
        assertTrue(!exam.isFinishing());

        // Another 62 seconds, 123 in all, run the countdown out. The screen then submits on its
        // own with the single chosen answer, A.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
        waitFor(() -> exam.isFinishing());
        JSONArray answers = JSON.parseArray(server.lastParams("submitExam").get("data"));
        assertEquals(1, answers.size());
        assertEquals("A", answers.getJSONObject(0).getString("answer"));
    }

    @Test
    public void aPictureAnswerIsCompressedUploadedAndSubmitted() throws Exception {
        long now = System.currentTimeMillis();
        open("5101", "3", now - 60000, now + 3600000, 12);
        // Page 2 of exam 5101 is the calculation question, id 1004 according to the upload check,
        // and its image view opens the picture picker.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View picture = page(2).findViewById(R.id.calculate_img);
        picture.performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // With no picture chosen yet, the picker hides its delete button.
        assertEquals(View.GONE, picker.getContentView().findViewById(R.id.del_btn).getVisibility());
        picker.getContentView().findViewById(R.id.album_btn).performClick();
        // The album button starts a pick for a result, and the test answers that request below.
        Intent pick = shadowOf(exam).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
        // Writes a 1200 by 1600 PNG to the cache directory as the chosen photo.
        android.graphics.Bitmap.createBitmap(1200, 1600, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        byte[] original = java.nio.file.Files.readAllBytes(photo.toPath());
        // Delivering the result for that same pick intent starts compression and upload. The image
        // view becoming selected signals that the upload finished.
        shadowOf(exam).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        waitFor(() -> picture.isSelected());
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> upload = server.lastParams("mobileUploadPicture");
        assertEquals("1004", upload.get("questionId"));
        // The stub server stores the uploaded file and reports its path in the file parameter.
        byte[] stored = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(upload.get("file")));
        // The source photo must be unchanged while the uploaded bytes differ, which shows a
        // compressed copy was sent rather than the file itself.
        assertTrue(java.util.Arrays.equals(original, java.nio.file.Files.readAllBytes(photo.toPath())));
        assertTrue(!java.util.Arrays.equals(original, stored));

        click(R.id.submit_btn);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok_btn).performClick();
        waitFor(() -> exam.isFinishing());
        JSONArray answers = JSON.parseArray(server.lastParams("submitExam").get("data"));
        // The submitted answer carries the server path of the uploaded image under answerImg.
        String path = answers.getJSONObject(0).getString("answerImg");
        assertTrue(path, path.startsWith("/upload/"));
        // Fetching siteUrl plus that path must return exactly the stored upload.
        try (java.io.InputStream served = new java.net.URL(ApiConfig.siteUrl + path).openStream()) {
            assertTrue(java.util.Arrays.equals(stored, served.readAllBytes()));
        }
    }

    @Test
    public void aSecondSubmissionShowsTheServersRefusal() throws Exception {
        long now = System.currentTimeMillis();
        // Exam 5201 is submitted once with the second option, then reopened and submitted again.
        open("5201", "1", now - 60000, now + 60000, 4);
        ((ViewGroup) page(0).findViewById(R.id.content_layout)).getChildAt(1).performClick();
        click(R.id.submit_btn);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm_ok_btn).performClick();
        waitFor(() -> exam.isFinishing());
        controller.pause().stop().destroy();

        open("5201", "1", now - 60000, now + 60000, 4);
        // Nothing is answered this time, so the incomplete-paper confirmation appears again.
        click(R.id.submit_btn);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("试卷未完成，是否确认提交？", ((TextView) confirm.findViewById(R.id.confirm_msg_tv)).getText().toString());
        confirm.findViewById(R.id.confirm_ok_btn).performClick();
        // Waits for a ConfirmDialog other than the one just accepted, which is the server's
        // refusal shown with only an OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog() != confirm);
        ConfirmDialog refusal = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("试卷已提交，请勿重复提交", ((TextView) refusal.findViewById(R.id.confirm_msg_tv)).getText().toString());
        assertEquals(View.GONE, refusal.findViewById(R.id.confirm_cancel_btn).getVisibility());
        assertTrue(!exam.isFinishing());
        // Acknowledging the refusal finishes the screen without starting a second submission. The
        // last broadcast is refreshAction rather than the submit success action.
        refusal.findViewById(R.id.confirm_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exam.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == refusal); // no loading dialog of a second submission
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(ApiConfig.refreshAction, sent.get(sent.size() - 1).getAction());
    }
}
