/*
 * Shows one exam's questions in a swipeable pager and lets the student step between them with
 * previous and next arrows. start packs the user id, exam type and a TestBean into an Intent, and
 * onCreate reads them back. onCreate then builds the views and posts a request for the exam's
 * questions. The reply fills the question and result lists that are handed to the adapter and
 * counted in the header labels. onClick reads those same lists to work out the last page.
 * initViews must run before loadData, because the reply handler writes into the adapter and text
 * views that initViews creates.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.ViewPagerAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.bean.ShowResultBean;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnswerActivity extends ClickBaseActivity {
    private Context activityContext;
    private ApiClient requestHelper;
    private ViewPager answerPager; // ViewPager
    private TextView alreadyNumText; // 已答X题文本框
    private TextView notNumText; // 未答X题文本框
    private ImageView backwardsImage; // 上一页按钮
    private ImageView forwardImage; // 下一页按钮
    /**
     * Compared against in onClick to drop presses that arrive within 500 ms of the last accepted
     * one; it starts at 0, so the first press always passes.
     */
    private long lastClickTime = 0; // 上次点击按钮时间

    private ViewPagerAdapter pagerAdapter;
    /**
     * Filled from the response's data array and passed to the adapter; its size also fixes the
     * last page index in onClick.
     */
    private List<QuestionBean> questions = new ArrayList<>(); // 题目实体类集合
    /**
     * Stays empty when the response carries no correctness JSON; when it is non-empty, onClick
     * allows one page beyond the last question.
     */
    private List<ShowResultBean> results = new ArrayList<>(); // 答案集合
    /**
     * Sent with the question request; in updateCounts the value "1" marks every question as
     * already answered.
     */
    private String examStatus = "";
    private String examId = "";
    private String userId = "";
    /**
     * Chooses which header items initViews hides: "1" hides the timer, and "4" hides both the
     * timer and the answer counts.
     */
    private String examType = "";
    /**
     * Set only when the response returns at least one question; updateCounts reads it.
     */
    private int questionCount = 0; // 题目总数
    private String examTitle = "";

    /**
     * The TestBean travels as a Serializable extra, because onCreate reads it back with
     * getSerializableExtra under the same key.
     */
    public static void start(Context context, String userId, String examType, TestBean testBean) {
        Intent intent = new Intent(context, AnswerActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("examType", examType);
        intent.putExtra("TestBean", testBean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        activityContext = this;
        requestHelper = new ApiClient(activityContext);
        // 处理接收的参数
        if (getIntent().hasExtra("userId")) {
            Intent intent = getIntent();
            userId = intent.getStringExtra("userId");
            examType = intent.getStringExtra("examType"); // 试卷类型
            // When no TestBean arrives, examId, examStatus and examTitle keep their initial values
            // and are sent that way.
            TestBean testBean = (TestBean) intent.getSerializableExtra("TestBean");
            if (testBean != null) {
                examId = testBean.getId(); // 考试id
                examStatus = testBean.getExamStatus(); // 试卷状态
                examTitle = testBean.getTitle(); // 试卷标题
            }
        }
        // initViews must come first: the request callback writes into pagerAdapter and the counter
        // views that initViews creates, and the header reads examTitle while it is being built.
        initViews();
        loadData();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(this, null);
    }

    private void initViews() {
        // 标题后退按钮
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);

        // 标题考试名称
        TextView backTv = (TextView) findViewById(R.id.back_tv);
        backTv.setOnClickListener(this); // 点击显示完整的标题
        backTv.setText(examTitle);

        // 答题时间文本框
        TextView answerTimeTv = (TextView) findViewById(R.id.answer_time_tv);
        // 答题数量布局
        RelativeLayout showNumLayout = (RelativeLayout) findViewById(R.id.answer_show_num);

        // 不同的试卷显示或隐藏不同的项
        if (examType.equals("1")) {
            // Any exam type other than "1" or "4" keeps both the timer and the counts visible.
            answerTimeTv.setVisibility(View.GONE);
        } else if (examType.equals("4")) {
            answerTimeTv.setVisibility(View.GONE);
            showNumLayout.setVisibility(View.GONE);
        }

        alreadyNumText = (TextView) findViewById(R.id.already_num_tv);
        notNumText = (TextView) findViewById(R.id.not_num_tv);
        forwardImage = (ImageView) findViewById(R.id.forward_img);
        forwardImage.setOnClickListener(this);
        backwardsImage = (ImageView) findViewById(R.id.backwards_img);
        backwardsImage.setOnClickListener(this);
        answerPager = (ViewPager) findViewById(R.id.answer_vp);
        // Keeps one page on each side of the current one built, so the page an arrow moves to is
        // already prepared.
        answerPager.setOffscreenPageLimit(1); // 提前加载一页
        // The adapter holds no questions until the reply in loadData calls setData.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        answerPager.setAdapter(pagerAdapter);
    }

    public void goToPage(int position) {
        answerPager.setCurrentItem(position);
    }

    /**
     * Posts studentId, examId and examStatus to the exam-questions endpoint. The status from
     * ResponseParser picks the branch: 0 shows the server message, 1 fills the lists and counters,
     * and 4 or 110 log the user out and restart at login.
     */
    private void loadData() {
        String url = ApiConfig.examQuestionsUrl;
        RequestParams params = new RequestParams();
        params.put("studentId", userId);
        params.put("examId", examId);
        params.put("examStatus", examStatus);
        requestHelper.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    if (response != null) {
                        Log.i("asdfasdfasd", response);

                        // The getters used below are read from this same parser instance right
                        // after parsing the reply.
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(activityContext, ResponseParser.getInstance().getMessage());

                                break;

                            case 1:
                                //封装结果信息
                                String isCorrectJson = ResponseParser.getInstance().getIsCorrectJson();
                                // Cleared first, so a repeated reply replaces the results instead
                                // of adding to them.
                                results.clear();
                                // Parsing is skipped for an empty string, which leaves results
                                // empty, so onClick adds no extra page.
                                if (!isCorrectJson.isEmpty()) {
                                    results.addAll(JSON.parseArray(isCorrectJson, ShowResultBean.class));
                                }
                                //封装数据
                                String dataJson = ResponseParser.getInstance().getDataJson();
                                questions.addAll(JSON.parseArray(dataJson, QuestionBean.class));
                                // Example: a reply with 20 questions sets questionCount to 20;
                                // with any status other than "1", the labels then read 0 answered
                                // and 20 not answered.
                                if (questions.size() > 0) {
                                    questionCount = questions.size();
                                    pagerAdapter.setData(questions, results);
                                    // 更新文本框计数
                                    updateCounts();
                                } else {
                                    CommonUtils.showToast(activityContext, "数据为空");
                                }
                                break;

                            case 4:
                                CommonUtils.showToast(activityContext, ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(activityContext);

                                break;

                            case 110:
                                CommonUtils.showToast(activityContext, "用户不存在");
                                LoginActivity.logoutAndRestart(activityContext);

                                break;
                        }

                    } else {
                        CommonUtils.showServerError(activityContext, "链接服务器错误，请重试");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating the views, including a JSON parse
                    // failure, ends in the same server-error message as a null body.
                    e.printStackTrace();
                    CommonUtils.showServerError(activityContext, "链接服务器错误，请重试");
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                try {
                    // Wrapped in try, so a failure while showing the error is only printed.
                    CommonUtils.showServerError(activityContext, strMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Status "1" is treated as a finished paper: all questionCount questions count as answered and
     * 0 remain. Otherwise none count as answered and all remain, with the remaining number
     * coloured through Html.fromHtml.
     */
    private void updateCounts() {
        if (examStatus.equals("1")) {
            alreadyNumText.setText("已答：" + questionCount + "题");
            notNumText.setText(Html.fromHtml("未答：" + "<font color='#E35A8A'>0</font>" + "题"));
        } else {
            alreadyNumText.setText("已答：0题");
            notNumText.setText(Html.fromHtml("未答：" + "<font color='#E35A8A'>" + questionCount + "</font>" + "题"));
        }
    }

    @Override
    public void onClick(View v) {
        long current = Calendar.getInstance().getTimeInMillis();
        // Presses within 500 ms of the last accepted one are ignored completely, including presses
        // on the back button and the title.
        if (current - lastClickTime > 500) {// 大于500毫秒视为有效点击
            lastClickTime = current;

            switch (v.getId()) {
                // 标题栏
                case R.id.back_img:
                    goBack();
                    break;

                case R.id.back_tv: // 点击显示完整的标题
                    // Shows the whole exam title in a long toast centred on the screen.
                    Toast toast = Toast.makeText(getApplicationContext(), examTitle, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;

                // 答题页面
                case R.id.backwards_img:
                    // Moving back always re-enables forward, because there is then a page after
                    // the current one.
                    if (!forwardImage.isEnabled()) {
                        forwardImage.setEnabled(true);
                    }

                    int currentPage = answerPager.getCurrentItem();
                    // On page 0 the button disables itself instead of moving; pressing forward
                    // enables it again.
                    if (currentPage > 0) {
                        answerPager.setCurrentItem(currentPage - 1);
                    } else {
                        backwardsImage.setEnabled(false);
                        CommonUtils.showToast(activityContext, "已经是第一页了");
                    }
                    break;

                case R.id.forward_img:
                    if (!backwardsImage.isEnabled()) {
                        backwardsImage.setEnabled(true);
                    }

                    // 检查是否达到末尾
                    int offset = 0;
                    // When results are present, the last reachable index is one past the last
                    // question. Example: 10 questions with results give maxIndex 10; without
                    // results, maxIndex is 9.
                    if (results.size() > 0) {
                        offset = 1;
                    }
                    int maxIndex = questions.size() - 1 + offset;
                    int currentIndex = answerPager.getCurrentItem();
                    // Forward disables itself only when it is pressed while already on the last
                    // index; reaching that page by swiping leaves it enabled until the next press.
                    if (currentIndex == maxIndex) {
                        forwardImage.setEnabled(false);
                        CommonUtils.showToast(activityContext, "已经是最后一页了");
                    } else {
                        answerPager.setCurrentItem(currentIndex + 1);
                    }
                    break;
            }
        }
    }
}
