/*
 * Lists one student's wrong questions of one question type within a course version, page by page.
 * start packs the student id, the versionId (under the "type" key) and the type id into the
 * intent; onCreate reads them back, builds the views and loads page 1. Pull-down resets page to 1
 * and reloads, while pull-up loads the next page, whose rows are appended. A second after each
 * successful response, the handler sets the list to both directions, or to pull-down only when the
 * last page came back empty. Tapping a row opens MyWrongQueDetailActivity for that question.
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
import com.renvavel.questionbank.adapter.MyWrongQuestionAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.QuestionBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyWrongQuestionActivity2 extends ClickBaseActivity {

    private Context context;
    private ApiClient apiClient;

    /**
     * versionId is stored under the "type" key, and onCreate reads it back from that same key.
     */
    public static void start(Context context, String stuId, String versionId, String queTypeId) {
        Intent starter = new Intent(context, MyWrongQuestionActivity2.class);
        starter.putExtra("stuId", stuId);
        starter.putExtra("type", versionId);
        starter.putExtra("queTypeId", queTypeId);
        context.startActivity(starter);
    }

    private LinearLayout backLayout;
    private PullToRefreshListView listView;

    private List<QuestionBean> questions = new ArrayList<>();
    private MyWrongQuestionAdapter questionAdapter;

    private String studentId = "";
    private String queTypeId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong_que);
        context = MyWrongQuestionActivity2.this;
        apiClient = new ApiClient(context);
        // All three values are read only when "stuId" is present. Otherwise studentId and
        // queTypeId stay empty and versionId stays null.
        if (getIntent().hasExtra("stuId")) {
            studentId = getIntent().getStringExtra("stuId");
            queTypeId = getIntent().getStringExtra("queTypeId");
            versionId = getIntent().getStringExtra("type");
        }
        initViews();
        loadQuestions();
    }

    private LinearLayout wrongQueLayout;

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(MyWrongQuestionActivity2.this, null);
    }

    private void initViews() {
        wrongQueLayout = (LinearLayout) findViewById(R.id.wrong_que_layout);
        // The layout is shared with MyWrongQuestionActivity, and wrong_que_layout is hidden in
        // this screen.
        wrongQueLayout.setVisibility(View.GONE);
        ViewStub titleStub = (ViewStub) findViewById(R.id.viewstub_3);
        titleStub.inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        ((TextView) findViewById(R.id.top_bar_3_tv)).setText("我的错题集");

        questionAdapter = new MyWrongQuestionAdapter(context, questions);
        listView = (PullToRefreshListView) findViewById(R.id.my_wrong_que_ptr);
        listView.setAdapter(questionAdapter);
        listView.setScrollingWhileRefreshingEnabled(false);
        // Starts in both directions: pull-down refreshes from page 1, and pull-up fetches the page
        // held in page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // Resetting page before the request makes onSuccess clear the old rows.
                    // Message 0 turns pull-up back on in case an earlier empty page had switched
                    // it off.
                    page = 1;
                    handler.sendEmptyMessage(0);
                    loadQuestions();
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadQuestions();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                MyWrongQueDetailActivity.start(context, questions.get(position-1));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                goBack();
                break;
            default:
                break;
        }
    }

    private View emptyView;

    // 0: allow loading more pages, 1: only pull to refresh
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages come from the refresh listener and from the finally block in loadQuestions;
            // any other what value is ignored.
            switch (msg.what) {
                case 0:
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };

    private String versionId;

    /**
     * page is 1-based and always names the next page to request. pageSize is sent as a string.
     */
    private int page = 1;
    private String pageSize = String.valueOf(ApiConfig.defaultPageSize);

    /**
     * Posts studentId, queTypeId, page, pageSize and versionId. On code 1 the parsed list is
     * appended, after clearing questions when page is 1, and page advances only if the list was
     * non-empty. Example: with 20 rows per page, two full pages leave page at 3. If page 3 then
     * comes back empty, page stays at 3, nothing is added and pull-up is switched off.
     */
    private void loadQuestions() {
        String url = ApiConfig.wrongQuestionLibUrl;
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        params.put("questionTypeId", queTypeId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", pageSize);
        params.put("versionId", versionId);
        apiClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Stays null unless code 1 parsed a list; the finally block reads it to choose the
                // next mode.
                List<QuestionBean> list = null;
                try {
                    if (response != null) {
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                break;
                            case 1:
                                String json = ResponseParser.getInstance().getDataJson();
                                list = JSON.parseArray(json, QuestionBean.class);
                                if (page == 1) {
                                    questions.clear();
                                }
                                questions.addAll(list);
                                if (list.size() > 0) {
                                    page++;
                                } else {
                                    // The empty view is set only when there are no rows at all,
                                    // not when a later page comes back empty.
                                    if (questions.size() <= 0) {
                                        if (emptyView == null) {
                                            emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
                                            listView.setEmptyView(emptyView);
                                        }
                                    }
                                }
                                questionAdapter.notifyDataSetChanged();
                                break;
                            case 4:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;
                            case 110:
                                CommonUtils.showToast(context, "用户不存在");
                                LoginActivity.logoutAndRestart(context);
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
                } finally {
                    listView.onRefreshComplete();
                    // A null or empty list sends message 1 after 1000 ms, leaving only pull-down.
                    // That covers any code other than 1, a parse failure and a page with no rows.
                    // A non-empty page sends message 0, which keeps both directions.
                    if (list == null || list.size() == 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    listView.onRefreshComplete();
                    CommonUtils.showServerError(context, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void goBack() {
        super.goBack();
    }
}
