/*
 * Lists the questions of one type for one course version in pages, with pull-down to reload from
 * page 1 and pull-up to append the next page. start packs stuId, versionId and queTypeId into the
 * Intent, and onCreate reads them and loads page 1. After each response, handler switches the
 * list's refresh mode one second later: back to both directions when the page had items, or
 * pull-down only when it was empty or unusable, which turns off pull-up. Tapping a row opens
 * MyQueDetailActivity with that question and posts browseQuestion for it; the reply to
 * browseQuestion is ignored.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.MyQuestionAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionActivity2 extends ClickBaseActivity {
    private Context context;
    private ApiClient apiClient;
    private LinearLayout backLayout;
    private View emptyView;

    private PullToRefreshListView questionListView;
    private MyQuestionAdapter questionAdapter;
    private List<QuestionBean> questions = new ArrayList<>();
    private String stuId = "";
    private String queTypeId = "";
    /**
     * Next page to request, starting at 1; it goes up only after a page comes back with items.
     */
    private int page = 1;
    /**
     * The page size is fixed from ApiConfig.defaultPageSize and sent as a string on every request.
     */
    private String pageSize = String.valueOf(ApiConfig.defaultPageSize);
    private String versionId = "";

    //启动其他activity
    public static void start(Context context, String stuId, String versionId, String queTypeId) {
        Intent intent = new Intent(context,MyQuestionActivity2.class);
        intent.putExtra("stuId",stuId);
        // The versionId is stored under the key "type", and onCreate reads it back from that same
        // key.
        intent.putExtra("type",versionId);
        intent.putExtra("queTypeId",queTypeId);
        context.startActivity(intent);
    }

    //启动activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_que2);
        context = this;
        apiClient = new ApiClient(context);

        //传递过来的东西判断一下
        if (getIntent().hasExtra("stuId")) {
            stuId = getIntent().getStringExtra("stuId");
            queTypeId = getIntent().getStringExtra("queTypeId");
            versionId = getIntent().getStringExtra("type");
        }

        initViews();
        loadQuestions();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(this, null);
    }

    //初始化UI
    private void initViews() {
        ((ViewStub)findViewById(R.id.viewstub_3)).inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.top_bar_3_tv);
        titleView.setText("我的题库");

        questionAdapter = new MyQuestionAdapter(context,questions);
        questionListView = (PullToRefreshListView) findViewById(R.id.my_que_ptr);
        questionListView.setAdapter(questionAdapter);
        questionListView.setScrollingWhileRefreshingEnabled(false);
        // Both directions start enabled; handler later narrows this to pull-down when a page comes
        // back empty.
        questionListView.setMode(PullToRefreshBase.Mode.BOTH);
        questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Resetting page makes the success branch clear the list, and message 0
                    // re-enables pull-up at once in case an earlier empty page had turned it off.
                    page = 1;
                    handler.sendEmptyMessage(0);
                    loadQuestions();

                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // Pull-up requests the current page value, which already points past the last
                    // page that had items.
                    loadQuestions();
                }
            }
        });
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header, so row 1 is questions index 0.
                MyQueDetailActivity.start(context,questions.get(position-1));
                // Called right after starting the detail screen, so each tap records one view on
                // the server.
                browseQuestion(questions.get(position-1).getId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                goBack();
                break;

            default:
                break;
        }
    }

    //加载试题列表
    private void loadQuestions() {
        String loadQuestionsUrl = ApiConfig.myQuestionLibUrl;
        RequestParams params = new RequestParams();
        params.put("studentId",stuId);
        params.put("questionTypeId",queTypeId);
        params.put("page",String.valueOf(page));
        params.put("pageSize",pageSize);
        params.put("versionId",versionId);
        apiClient.post(loadQuestionsUrl,params,new ResponseCallback(){
            @Override
            public void onSuccess(String response) {
                // Declared outside the try so the finally block can tell whether items arrived; it
                // stays null on every branch except code 1.
                List<QuestionBean> allTempList = null;
                try {
                    if (null != response) {
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                // The early returns on codes 0, 4, 110, other codes and a null
                                // body still run the finally block, which then limits the list to
                                // pull-down.
                                return;

                            case 1:
                                String dataJson = ResponseParser.getInstance().getDataJson();
                                allTempList = JSON.parseArray(dataJson,QuestionBean.class);
                                // Page 1 replaces the list; later pages append to it.
                                if (page == 1) {
                                    questions.clear();
                                }
                                questions.addAll(allTempList);
                                // Example: page 1 returns 20 items, so page becomes 2; if page 2
                                // returns none, page stays 2 and pull-up is turned off.
                                if (allTempList.size() > 0) {
                                    page ++;
                                } else if (questions.size() <= 0) {
                                    if (null == emptyView) {
                                        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty,null);
                                        questionListView.setEmptyView(emptyView);
                                    }
                                }

                                questionAdapter.notifyDataSetChanged();
                                break;

                            case 4:
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                return;

                            case 110:
                                CommonUtils.showToast(context,"用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                return;

                            default:
                                return;
                        }
                    } else {
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                } finally {
                    questionListView.onRefreshComplete();
                    // The mode change is posted with a 1000 ms delay, after onRefreshComplete has
                    // run.
                    if (null == allTempList || allTempList.size() == 0) {
                        handler.sendEmptyMessageDelayed(1,1000);
                    } else {
                        handler.sendEmptyMessageDelayed(0,1000);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    // Failure stops the indicator but sends no mode message, so the current
                    // refresh mode stays as it was.
                    questionListView.onRefreshComplete();
                    CommonUtils.showServerError(context, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                questionListView.onRefreshComplete();
            }
        });
    }

    //切换刷新模式
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    questionListView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;

                case 1:
                    questionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;

                default:
                    break;
            }
        }
    };

    //提交查看的试题ID
    private void browseQuestion(String questionId) {
        // Sends stuId, versionId and the tapped question's id; the success callback only calls the
        // parent's handler.
        String browseUrl = ApiConfig.browseQuestionUrl;
        RequestParams params = new RequestParams();
        params.put("studentId",stuId);
        params.put("versionId",versionId);
        params.put("questionId",questionId);
        apiClient.post(browseUrl, params, new ResponseCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

            }
        });
    }

    @Override
    public void goBack() {
        super.goBack();
    }
}
