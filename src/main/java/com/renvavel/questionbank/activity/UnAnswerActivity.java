/*
 * Runs an exam or homework answering screen. On creation it reads the student id, exam type and
 * exam bean from the launching intent, asks the server for the question list, and hands it to a
 * ViewPager adapter with one extra placeholder page appended after the real questions. Whenever
 * the user pages, submits or exits, or the countdown runs out, the current fragment's answer is
 * written to or removed from the local answer database, keyed by exam id plus question id. The
 * answered and unanswered counters are recomputed from that database. Submitting reads every
 * stored row for the exam, converts each into a post option and posts them together as JSON.
 */
package com.renvavel.questionbank.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.UnViewPagerAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.AnswerBean;
import com.renvavel.questionbank.bean.DBAnswerBean;
import com.renvavel.questionbank.bean.PostAnswerBean;
import com.renvavel.questionbank.bean.PostAnswerOptionBean;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.SendBean;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.fragment.UnAnswerFragment;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.AnswerDbHelper;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.KeyboardFitHelper;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 答题页：每题答案先保存到本地数据库，交卷时统一提交
 */
public class UnAnswerActivity extends ClickBaseActivity {

    /**
     * Minimum gap between accepted clicks in onClick: a click less than 500 ms after the last
     * accepted one is ignored.
     */
    private static int clickIntervalMs = 500;
    /**
     * Time of the last accepted click; starting at 0 lets the first click always pass.
     */
    private long lastClickTime = 0;

    private ImageView backImg; // 退出 按钮
    private TextView backTv; // 返回题目的名字
    private TextView answerTimeTv; // 剩余时间
    private TextView alreadyNumTv; // 已答 题目数
    private TextView notNumTv; // 未答 题目数
    private ImageView forwardImg; // 向后 按钮
    private Button submitBtn; // 交卷按钮
    private ImageView backwardsImg; // 向前 按钮

    private ViewPager answerViewPager;
    private UnViewPagerAdapter pagerAdapter;

    /**
     * After a successful load this holds totalCount real questions plus one placeholder at the
     * end, so its size is totalCount + 1.
     */
    private List<QuestionBean> questions = new ArrayList<>();

    private String examStatus = ""; // 考试状态
    private String examId = ""; // 考试id
    private String studentId = ""; // 学生id
    private String examType = ""; // 考试类型: 1-随堂测，3-作业
    /**
     * Counts only real questions, never the placeholder, so the unanswered count can reach zero.
     */
    private int totalCount = 0; // 题目总数
    private String examTitle = "";
    /**
     * Recomputed by refreshCounts; confirmSubmit uses it to choose which confirmation dialog to
     * show.
     */
    private int unansweredCount = 0;
    private String startTime = "";
    private AnswerDbHelper dbHelper;
    /**
     * Maps a zero-based option index to its letter, for example 0 to "A" and 3 to "D"; only
     * indices 0 to 11 are covered.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"};
    private ApiClient httpClient;
    private TestBean testBean;
    private Context context;
    private Intent intent;
    /**
     * Countdown in milliseconds, set in onCreate only for types "3" and "5" and lowered by 1000 on
     * each timer tick.
     */
    private long remainingMillis = 0L;
    private ConfirmDialog submitConfirmDialog;
    private ConfirmDialog emptySubmitDialog;
    private ConfirmDialog resultDialog;
    private Dialog exitDialog;
    /**
     * Each tick shows the remaining time, takes off one second and schedules the next tick. Once
     * the value goes negative it saves the visible page's answer and submits automatically.
     * Example: with 1500 ms left, the first tick shows 1500 and leaves 500; the next shows 500 and
     * leaves -500, which triggers the submission.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Shown before the subtraction, so the first tick displays the full remaining time.
            answerTimeTv.setText(CommonUtils.formatDuration(remainingMillis));

            remainingMillis = remainingMillis - 1000;
            // A result of exactly 0 still schedules one more tick, so zero is displayed before the
            // automatic submission.
            if (remainingMillis >= 0) {
                timerHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                saveFragmentAnswer(answerViewPager.getCurrentItem());
                autoSubmit();
            }
        }
    };

    /**
     * The extra keys used here must match the ones onCreate reads back.
     */
    public static void start(Context context, String studentId, String examType, TestBean testBean) {
        Intent intent = new Intent(context, UnAnswerActivity.class);
        intent.putExtra("userId", studentId);
        intent.putExtra("examType", examType);
        intent.putExtra("TestBean", testBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unanswer);

        KeyboardFitHelper.assistActivity(this);

        context = this;
        dbHelper = new AnswerDbHelper(context);
        httpClient = new ApiClient(context);

        // Exam fields are filled only when "userId" is present; otherwise they stay empty strings
        // and the question request is sent with those values.
        if (getIntent().hasExtra("userId")) {
            intent = getIntent();
            studentId = intent.getStringExtra("userId");
            examType = intent.getStringExtra("examType");
            testBean = (TestBean) intent.getSerializableExtra("TestBean");
            if (testBean != null) {
                examId = testBean.getId();
                examStatus = testBean.getExamStatus();
                examTitle = testBean.getTitle();

                // Homework counts down from now to its end time. Type "5" gets a fixed duration of
                // end minus begin, no matter when the screen opens. Example: begin and end 45
                // minutes apart gives 2,700,000 ms.
                if (examType.equals("3")) { // 作业
                    remainingMillis = testBean.getEndTime() - System.currentTimeMillis();
                } else if (examType.equals("5")) {
                    remainingMillis = testBean.getEndTime() - testBean.getBeginTime();
                }
            }
        }

        // Views and the adapter must exist before loading starts, because the load callback writes
        // to pagerAdapter and the counter views.
        initViews();
        loadQuestions();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.setTranslucentForView(this, null);
    }

    private void initViews() {
        // EventBus throws if the same subscriber is registered twice, so registration happens only
        // when not already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);

        backTv = (TextView) findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);
        backTv.setText(examTitle);

        answerTimeTv = (TextView) findViewById(R.id.answer_time_tv);
        // In-class tests ("1") hide the timer, and loadQuestions never starts it for that type.
        if (examType.equals("1")) { // 随堂测
            answerTimeTv.setVisibility(View.GONE);
        }

        alreadyNumTv = (TextView) findViewById(R.id.already_num_tv);
        notNumTv = (TextView) findViewById(R.id.not_num_tv);

        forwardImg = (ImageView) findViewById(R.id.forward_img);
        forwardImg.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);

        backwardsImg = (ImageView) findViewById(R.id.backwards_img);
        backwardsImg.setOnClickListener(this);

        answerViewPager = (ViewPager) findViewById(R.id.answer_vp);

        pagerAdapter = new UnViewPagerAdapter(getSupportFragmentManager());
        answerViewPager.setAdapter(pagerAdapter);
    }

    // 点击答题卡的题号，显示该题
    @Subscribe
    public void onSheetClick(SendBean sendBean) {
        // A jump can land away from the first or last page, where the arrows may have been
        // disabled, so both are enabled again.
        forwardImg.setEnabled(true);
        backwardsImg.setEnabled(true);
        answerViewPager.setCurrentItem(sendBean.getPosition());
    }

    /**
     * A non-null answer is saved under examId + questionId together with its 1-based position. A
     * null answer deletes that row, so a cleared answer stops counting as answered. With a null
     * questionId the database is left alone and only the counters refresh. Any exception is logged
     * and swallowed, which also skips refreshCounts.
     */
    private void saveAnswer(String questionId, AnswerBean answer, int position) {
        try {
            if (questionId != null) {
                if (answer != null) {
                    // Key example: exam "12" with question "7" gives "127".
                    DBAnswerBean dbAnswerBean = new DBAnswerBean(examId + questionId,
                            String.valueOf(position + 1), examId,
                            questionId, JSON.toJSONString(answer));
                    dbHelper.saveAnswer(dbAnswerBean);
                } else {
                    dbHelper.deleteByKeyId(examId + questionId);
                }
            }
            refreshCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks so the countdown cannot fire after the screen is gone.
        timerHandler.removeCallbacksAndMessages(null);
        if (dbHelper != null) {
            // Type "5" answers are discarded when the screen closes. Other types keep their rows,
            // so loadAnswer can find them on a later visit.
            if (examType.equals("5")) { // 删除本地数据
                dbHelper.deleteByExamId(examId);
            }
            dbHelper.close();
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns this exam's stored answer for the question, or null if there is no row. If several
     * rows match, the last one wins. A row whose JSON fails to parse yields an empty AnswerBean
     * rather than null.
     */
    public AnswerBean loadAnswer(String questionId) {
        AnswerBean answer = null;

        Cursor cursor = dbHelper.queryByKeyId(examId + questionId);
        while (cursor.moveToNext()) {
            answer = new AnswerBean();
            try {
                answer = JSON.parseObject(cursor.getString(0), AnswerBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return answer;
    }

    // 加载试题
    private void loadQuestions() {
        String url = ApiConfig.examQuestionsUrl;
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        params.put("examId", examId);
        params.put("examStatus", examStatus);

        // Handles response codes as follows: 1 fills the pager; 110 and 4 log the user out; 0
        // shows the server message; any other code is ignored.
        httpClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response != null) {
                        ResponseParser rp = ResponseParser.getInstance();
                        int responseCode = rp.parseResponse(response);
                        switch (responseCode) {
                            case 1:
                                String questionsJson = rp.getDataJson();
                                // Appends to the list, so the placeholder added below always comes
                                // after the parsed questions.
                                questions.addAll(JSON.parseArray(questionsJson,
                                        QuestionBean.class));
                                if (questions.size() > 0) {
                                    // Set before the placeholder is added, so the count covers
                                    // real questions only.
                                    totalCount = questions.size();
                                    // Placeholder page with quesType "-1"; it gives the pager one
                                    // page past the last real question.
                                    QuestionBean questionBean = new QuestionBean();
                                    questionBean.setQuesType("-1");
                                    questions.add(questionBean);
                                    pagerAdapter.setData(questions, studentId, examId);
                                    refreshCounts();
                                    if (!examType.equals("1")) { // 随堂测没有考试时间的要求
                                        // The first tick runs one second after the questions
                                        // appear.
                                        timerHandler.sendEmptyMessageDelayed(0, 1000);
                                    }
                                } else {
                                    CommonUtils.showToast(context, "数据为空");
                                }
                                break;
                            case 110:
                                CommonUtils.showToast(context, "用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                break;
                            case 4:
                                CommonUtils.showToast(context, rp.getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;
                            case 0:
                                CommonUtils.showToast(context, rp.getMessage());
                                break;
                            default:
                                break;
                        }
                    } else {
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                }
            }

            @Override
            public void onFailure(Throwable t, String errorMsg) {
                super.onFailure(t, errorMsg);
                try {
                    CommonUtils.showServerError(context, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 填入答案
    private void fillAnswerOption(AnswerBean source, PostAnswerOptionBean target) {
        // Converts a stored answer into its posted form according to question type. The answer
        // text is set only when non-empty, so an unanswered item leaves the target's answer unset.
        // An image URL is copied whenever present, independent of the text.
        String type = source.getType();
        String answerStr = "";

        target.setQuesType(type);

        switch (type) {
            case "1": // 单选题
                String selected = source.getChoiceAnswer();
                // The stored choice is an index string, for example "2" becomes "C". A non-numeric
                // value throws NumberFormatException, which propagates to submitAnswers.
                answerStr = optionLetters[Integer.valueOf(selected)];
                break;
            case "2": // 填空题
                // Example: "<:a:><:b:>" splits on ":>" into "<:a" and "<:b" (String.split drops
                // the trailing empty piece). Removing "<:" and joining with "*,*" then gives
                // "a*,*b".
                String[] fillAnswer = source.getFillAnswerStr().split(":>");
                StringBuilder sb = new StringBuilder();
                int length = fillAnswer.length;
                for (int i = 0; i < length; ++i) {
                    sb.append(fillAnswer[i].replace("<:", ""));
                    if (i != length - 1) {
                        sb.append("*,*");
                    }
                }
                answerStr = sb.toString();
                break;
            case "3": // 计算题
                answerStr = source.getCalcuateAnswerStr();
                break;
            case "4": // 简答题
                answerStr = source.getShortAnswerStr();
                break;
            case "5": // 多选题
                String multiSelected = source.getMoreChoiceAnswer();
                // The stored value lists one flag per option, in index order. Example:
                // "true,false,true" gives "AC". Boolean.valueOf treats anything other than "true"
                // (in any case) as false.
                String[] split = multiSelected.split(",");
                int splitLength = split.length;
                for (int i = 0; i < splitLength; ++i) {
                    if (Boolean.valueOf(split[i])) {
                        answerStr += optionLetters[i];
                    }
                }
                break;
            case "6": // 概念题
                answerStr = source.getConceptAnswer();
                break;
            case "7": // 综合题
                answerStr = source.getIntegrateAnswer();
                break;
            case "8": // 作图题
                answerStr = source.getDrawAnswer();
                break;
            case "9": // 制表题
                answerStr = source.getTableAnswer();
                break;
            case "10": // 识图题
                answerStr = source.getDiscernAnswer();
                break;
            case "11": // 判断题
                String judgeAnswerStr = source.getJudgeAnswer();
                // An empty or null value maps to -1 and sends no answer. "0" becomes "正确" and "1"
                // becomes "错误". Any other number leaves answerStr empty, so no answer is set.
                int judge = (judgeAnswerStr == null || judgeAnswerStr.isEmpty()) ? -1
                        : Integer.valueOf(judgeAnswerStr);
                switch (judge) {
                    // -1 未选择
                    case -1:
                        answerStr = "";
                        break;
                    // 0 对（与答题页的选择一致）
                    case 0:
                        answerStr = "正确";
                        break;
                    // 1 错
                    case 1:
                        answerStr = "错误";
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if (source.getImgUrl() != null && !source.getImgUrl().isEmpty()) {
            target.setAnswerImg(source.getImgUrl());
        }

        if (answerStr != null && !answerStr.isEmpty()) {
            target.setAnswer(answerStr);
        }
    }

    /**
     * The answered count is the number of stored rows for this exam. Example: 10 questions with 7
     * rows gives 3 unanswered.
     */
    private void refreshCounts() {
        Cursor cursor = dbHelper.queryAnswersByExam(examId);
        int alreadyCount = cursor.getCount();
        cursor.close();

        alreadyNumTv.setText("已答：" + alreadyCount + "题");

        unansweredCount = totalCount - alreadyCount;

        // Html.fromHtml renders only the unanswered number in a highlight colour.
        notNumTv.setText(Html.fromHtml("未答：<font color='#E35A8A'>" + unansweredCount + "</font>题"));
    }

    @Override
    public void onClick(View v) {
        // Debounces every button handled below, using the interval and last-click fields.
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        if (currentClickTime - lastClickTime > clickIntervalMs) {
            lastClickTime = currentClickTime;
        } else {
            return;
        }

        switch (v.getId()) {
            case R.id.back_img:
                goBack();
                break;
            case R.id.back_tv:
                Toast toast = Toast.makeText(getApplicationContext(), examTitle, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.forward_img: {
                // Forward first saves the visible page. On the final index it disables forward and
                // stays put instead of moving.
                if (!backwardsImg.isEnabled()) {
                    backwardsImg.setEnabled(true);
                }
                int position = this.answerViewPager.getCurrentItem();
                saveFragmentAnswer(position);
                // The final index is the placeholder: 10 questions give a size of 11, so the last
                // index is 10.
                if (questions.size() - 1 == position) {
                    forwardImg.setEnabled(false);
                    CommonUtils.showToast(context, "已经是最后一页了");
                    return;
                }
                this.answerViewPager.setCurrentItem(++position);
                break;
            } case R.id.backwards_img: {
                if (!forwardImg.isEnabled()) {
                    forwardImg.setEnabled(true);
                }
                int position = this.answerViewPager.getCurrentItem();
                saveFragmentAnswer(position);
                // At index 0 backward is disabled; the answer was still saved above.
                if (position > 0) {
                    this.answerViewPager.setCurrentItem(--position);
                } else {
                    backwardsImg.setEnabled(false);
                    CommonUtils.showToast(context, "已经是第一页了");
                }
                break;
            } case R.id.submit_btn: {
                // Saving before confirming makes unansweredCount include the answer on the visible
                // page.
                saveFragmentAnswer(this.answerViewPager.getCurrentItem());
                confirmSubmit();
                break;
            } default:
                break;
        }
    }

    // 交卷需要确认
    private void confirmSubmit() {

        // Disabled while a dialog is open; each dialog's dismiss listener enables it again.
        submitBtn.setEnabled(false);

        if (unansweredCount > 0) {
            // Each dialog is built once and reused on later submits.
            if (submitConfirmDialog == null) {

                submitConfirmDialog = new ConfirmDialog(context);
                submitConfirmDialog.setMessage("试卷未完成，是否确认提交？");
                submitConfirmDialog.setPositiveText("提交");
                submitConfirmDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                        submitConfirmDialog.dismiss();
                    }
                });
                submitConfirmDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitConfirmDialog.dismiss();
                    }
                });
                submitConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        submitBtn.setEnabled(true);
                    }
                });
            }
            submitConfirmDialog.show();
        } else {
            if (emptySubmitDialog == null) {
                emptySubmitDialog = new ConfirmDialog(context);
                emptySubmitDialog.setMessage("确认提交试卷？");
                emptySubmitDialog.setPositiveText("提交");
                emptySubmitDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                        emptySubmitDialog.dismiss();
                    }
                });
                emptySubmitDialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptySubmitDialog.dismiss();
                        submitBtn.setEnabled(true);
                    }
                });
                emptySubmitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        submitBtn.setEnabled(true);
                    }
                });
            }
            emptySubmitDialog.show();
        }
    }

    // 考试时间到，自动交卷
    private void autoSubmit() {
        // Submits at once, without confirmation; the dialog only tells the user why.
        submitBtn.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("考试时间到，自动交卷！");
        builder.create().show();
        submitAnswers();
    }

    // 显示服务器返回的提示
    private void showResultDialog(String title) {
        // Built fresh on each call; any dismissal, whether by button or otherwise, finishes the
        // activity.
        resultDialog = new ConfirmDialog(context);
        resultDialog.setMode("r");
        resultDialog.setMessage(title);
        resultDialog.setPositiveText("确定");
        resultDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        resultDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
                submitBtn.setEnabled(true);
            }
        });
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        resultDialog.show();
    }

    /**
     * Builds the submission from every stored row for the exam: column 0 holds the answer JSON and
     * column 1 the question id. An empty question list shows an error toast and posts nothing.
     */
    private void submitAnswers() {
        if (questions.size() > 0) {

            // The first question's detail id stands for the whole submission.
            String examDetailId = questions.get(0).getExamDetailId();
            List<PostAnswerOptionBean> dataBeans = new ArrayList<>();
            Cursor cursor = dbHelper.queryAnswersByExam(examId);
            while (cursor.moveToNext()) {
                PostAnswerOptionBean postOption = new PostAnswerOptionBean();
                AnswerBean answer = JSON.parseObject(cursor.getString(0), AnswerBean.class);
                postOption.setQuestion_id(cursor.getString(1));
                fillAnswerOption(answer, postOption);
                dataBeans.add(postOption);
            }
            cursor.close();

            PostAnswerBean postAnswerBean = new PostAnswerBean();
            postAnswerBean.setData(dataBeans);
            postAnswerBean.setExam_id(examId);
            postAnswerBean.setStartTime(startTime);
            postAnswerBean.setStudent_id(studentId);
            postAnswerBean.setExam_detail_id(examDetailId);

            String url = ApiConfig.submitExamUrl;

            // On code 1, local rows are deleted, a success broadcast carries examId and the screen
            // finishes. On 111, a refresh broadcast is sent and the result dialog finishes the
            // screen when closed. On 4 or 110 the user is logged out.
            httpClient.postJson(url, postAnswerBean, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        if (response == null || response.isEmpty()) {
                            CommonUtils.showServerErrorToast(context);
                        } else {
                            ResponseParser rp = ResponseParser.getInstance();
                            int code = rp.parseResponse(response);
                            Intent intent = new Intent();
                            switch (code) {
                                case 1: // 交卷成功
                                    CommonUtils.showToast(context, rp.getMessage());

                                    // 删除本地
                                    AnswerDbHelper dbHelper = new AnswerDbHelper(context);
                                    // A new local helper shadows the field here; deleting this
                                    // exam's rows means the answers are not reloaded later.
                                    dbHelper.deleteByExamId(examId);

                                    intent.setAction(ApiConfig.submitSuccessAction);
                                    intent.putExtra("examId", examId);
                                    sendBroadcast(intent);
                                    finish();
                                    break;
                                case 111:
                                    intent.setAction(ApiConfig.refreshAction);
                                    sendBroadcast(intent);
                                    // The activity closes once the user dismisses the dialog.
                                    showResultDialog(rp.getMessage());
                                    break;
                                case 4:
                                    CommonUtils.showToast(context, rp.getMessage());
                                    LoginActivity.logoutAndRestart(context);
                                    break;
                                case 110:
                                    LoginActivity.logoutAndRestart(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showServerErrorToast(context);
                    }
                    // Runs after every handled response, including error codes, so the user can
                    // try again.
                    submitBtn.setEnabled(true);
                }

                @Override
                public void onFailure(Throwable t, String errorMsg) {
                    super.onFailure(t, errorMsg);
                    // A network failure only shows a toast; the local answers stay stored.
                    CommonUtils.showServerErrorToast(context);
                }
            });
        } else {
            CommonUtils.showToast(context, "发生错误");
        }
    }

    // 当前fragment答案保存到sqlite数据库
    private void saveFragmentAnswer(int position) {
        // getFragment can return null for a page the adapter has not created, and then nothing is
        // saved.
        UnAnswerFragment currentFragment = pagerAdapter.getFragment(position);
        if (currentFragment != null) {
            AnswerBean answer = currentFragment.getAnswer();
            saveAnswer(questions.get(position).getId(), answer, position);
        }
    }

    @Override
    public void goBack() {
        // The exit dialog is built once, with full width and content height, and reused.
        if (exitDialog == null) {
            exitDialog = new Dialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_answer, null);

            TextView tipTv = (TextView) view.findViewById(R.id.dialog_answer_tip);
            switch (examType) {
                case "1":
                    tipTv.setText("确认退出随堂测？");
                    break;
                case "3":
                    tipTv.setText("确认退出作业？");
                    break;
                default:
                    break;
            }

            Button exitBtn = (Button) view.findViewById(R.id.exit_btn);
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exiting always saves the visible page first. Only type "5" submits on exit;
                    // other types keep their local rows.
                    saveFragmentAnswer(answerViewPager.getCurrentItem());
                    switch (examType) {
                        case "1": // 随堂测
                            break;
                        case "3": // 作业
                            break;
                        case "5":
                            submitAnswers();
                            break;
                        default:
                            break;
                    }
                    exitDialog.dismiss();
                    finish();
                }
            });

            Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

            exitDialog.setContentView(view);
            Window dialogWindow = exitDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // FILL_PARENT is the older name for MATCH_PARENT, so the dialog spans the screen
            // width.
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        exitDialog.show();
    }
}
