/*
 * Shows one question (its text, asker and date) above a paged list of its answers, fetched from
 * the answer-list endpoint. onCreate reads the question and user id from the launching Intent,
 * builds the views, then calls loadData for page 1; pull-down resets to page 1 and pull-up asks
 * for the next page. loadData and the refresh listener share the page counter and the answers
 * list. After each response the handler switches the scroll view between both pull directions and
 * pull-down only, so pull-up stops once a page comes back empty. The reply button opens
 * EditQueActivity for this question.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.QueAndAnsAdapter;
import com.renvavel.questionbank.bean.QueAndAnsBean;
import com.renvavel.questionbank.bean.QueListBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class QueAndAnsActivity extends ClickBaseActivity{
    private Context context;
    private ApiClient httpClient;
    private PullToRefreshScrollView scrollView;
    private ListView answerList;
    private LinearLayout backLayout;
    private TextView topBarTitle;
    //数据
    private QueListBean queListBean;
    private TextView titleView;
    private TextView nameView;
    private TextView timeView;
    private QueAndAnsAdapter adapter;
    private List<QueAndAnsBean> answers = new ArrayList<>();
    private View emptyView;
    /**
     * Message 0 re-enables both pull directions; message 1 leaves only pull-down so that pull-up
     * no longer requests pages. loadData's finally block posts one of them one second after each
     * successful response.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ///恢复上拉下拉
                    scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    ///只滑动不加载
                    scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };
    /**
     * Next page to request: starts at 1, goes up only when a response brings at least one answer,
     * and is set back to 1 by pull-down.
     */
    private int page = 1;
    private String pageSize = String.valueOf(ApiConfig.defaultPageSize);
    private String userId = "";
    private String questionId = "";

    /**
     * Packs the question under "bean" and the user id under "userId"; onCreate reads the same keys
     * back, the bean with getSerializableExtra.
     */
    public static void launch(Context context, QueListBean queListBean, String userId){
        Intent intent = new Intent(context, QueAndAnsActivity.class);
        intent.putExtra("bean",queListBean);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_ans);
        context = this;
        httpClient = new ApiClient(context);
        // The user id is read only when the "bean" extra is present, together with the question id
        // taken from the bean.
        if(getIntent().hasExtra("bean")){
            queListBean = (QueListBean)getIntent().getSerializableExtra("bean");
            questionId = queListBean.getId();
            userId = getIntent().getStringExtra("userId");
        }
        // initViews must run first, because loadData's callbacks use scrollView, emptyView and
        // adapter.
        initViews();
        loadData();
    }

    private void initViews(){
        // The top-bar views (back layout, title, right button) are looked up only after the stub
        // is inflated.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_3);
        viewStub.inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        topBarTitle = (TextView) findViewById(R.id.top_bar_3_tv);
        topBarTitle.setText("互问互答");
        TextView rightButton = (TextView) findViewById(R.id.top_bar_3_r_tv);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("回复");
        rightButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_tv);

        // Header fields come straight from the passed bean; the creation time is shown as
        // yyyy-MM-dd.
        titleView = (TextView) findViewById(R.id.que_ans_title);
        titleView.setText(queListBean.getDetail());
        nameView = (TextView) findViewById(R.id.que_ans_name);
        nameView.setText(queListBean.getQuestionerName());
        timeView = (TextView) findViewById(R.id.que_ans_time);
        timeView.setText(CommonUtils.formatDate(queListBean.getCreateTime(),"yyyy-MM-dd"));

        answerList = (ListView) findViewById(R.id.que_ans_list);
        // The adapter starts empty; loadData hands it the answers list through setItems.
        adapter = new QueAndAnsAdapter(context);
        answerList.setAdapter(adapter);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.que_ans_sv);
        ///禁止刷新过程中滑动
        scrollView.setScrollingWhileRefreshingEnabled(false);
        ///刷新模式
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // OnRefreshListener2 gives separate callbacks per direction. Pull-down resets page and
        // posts message 0 at once, which brings pull-up back after an earlier empty page had
        // turned it off.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                page = 1;
                handler.sendEmptyMessage(0);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up sends the current page, which already points one past the last page that
                // returned data.
                loadData();
            }
        });
    }

    private void loadData(){
        String url = ApiConfig.answerListUrl;
        RequestParams params = new RequestParams();
        // Every parameter is sent as a string: question id, student id, page number and page size.
        params.put("questionId",questionId);
        params.put("studentId",userId);
        params.put("page",String.valueOf(page));
        params.put("pageSize",pageSize);
        httpClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // list stays null on every early return and on any exception before parsing; the
                // finally block treats null like an empty page.
                List<QueAndAnsBean> list = null;
                try{
                    if(content == null){
                        CommonUtils.showServerError(context,"链接服务器错误，请重试");
                        return;
                    }
                    // Status 1 parses the data array; 0 shows the server message; 4 and 110 show a
                    // message and log out through LoginActivity.logoutAndRestart; any other status
                    // returns silently. Each return still runs the finally block.
                    int status = ResponseParser.getInstance().parseResponse(content);
                    switch(status){
                        case 0:
                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                            return;
                        case 1:
                            ///更新UI
                            list = JSON.parseArray(ResponseParser.getInstance().getDataJson(), QueAndAnsBean.class);
                            break;
                        case 4:
                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                            LoginActivity.logoutAndRestart(context);
                            return;
                        case 110:
                            CommonUtils.showToast(context, "用户不存在");
                            LoginActivity.logoutAndRestart(context);
                            return;
                        default:
                            return;
                    }
                    // Page 1 replaces the list and later pages append. Example: page 1 brings 10
                    // answers, so answers holds 10 and page becomes 2; a pull-up that brings 0
                    // leaves answers and page unchanged and keeps the empty view hidden.
                    if (page == 1){
                        answers.clear();
                    }
                    answers.addAll(list);
                    if(list.size()>0){
                        page++;
                        emptyView.setVisibility(View.GONE);
                    }else if(answers.size()<=0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    // The same list instance is passed on every response.
                    adapter.setItems(answers);
                }catch(Exception e){
                    e.printStackTrace();
                    CommonUtils.showServerError(context,"链接服务器错误，请重试");
                }finally {
                    // Stops the refresh indicator, then one second later picks the pull mode:
                    // pull-down only for a null or empty page, otherwise both directions.
                    scrollView.onRefreshComplete();
                    if(list == null || list.size() == 0){
                        handler.sendEmptyMessageDelayed(1,1000);
                    }else{
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    // Shows the failure content as the error text and leaves the pull mode as it
                    // was.
                    scrollView.onRefreshComplete();
                    CommonUtils.showServerError(context, content);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the indicator again here, so it ends whichever of the two callbacks ran.
                scrollView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                goBack();
                break;
            case R.id.top_bar_3_r_tv:
                // Passes this question's id and 2, where the question list passes an empty id and
                // 1.
                EditQueActivity.start(context, userId, questionId, 2);
                break;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }
}
