/*
 * Lists a student's questions in pages, fetched from the question-list endpoint with the user id
 * from the launching Intent. onCreate builds the views and loads page 1; a single refresh listener
 * tells pull-down from pull-up by the current mode. loadData and the listener share the page
 * counter and queList, and the handler switches the list between both pull directions and
 * pull-down only after each response. Tapping a row opens QueAndAnsActivity for that question, and
 * the top-right button opens EditQueActivity with an empty question id.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.QueListAdapter;
import com.renvavel.questionbank.bean.QueListBean;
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

public class QueListActivity extends ClickBaseActivity{
    private Context context;
    private ApiClient httpClient;
    private PullToRefreshListView listView;
    private LinearLayout backLayout;
    private TextView topBarTitle;
    //数据
    private String userId = "";
    private List<QueListBean> queList = new ArrayList<>();
    /**
     * Message 0 restores both pull directions; message 1 leaves only pull-down. loadData posts one
     * of them one second after each successful response, so pull-up stops after an empty page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ///恢复上拉下拉
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    ///只滑动不加载
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };
    /**
     * Next page to request; set back to 1 on pull-down and raised only when a page returns at
     * least one question.
     */
    private int page = 1;
    /**
     * Created lazily on the first empty result and attached to the list only once.
     */
    private View emptyView;
    private QueListAdapter adapter;

    public static void launch(Context context, String userId){
        Intent intent = new Intent(context,QueListActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_que_list);
        context = this;
        httpClient = new ApiClient(context);
        // Without the extra, userId stays the empty string and is sent as such.
        if(getIntent().hasExtra("userId")){
            userId = getIntent().getStringExtra("userId");
        }
        initViews();
        loadData();
    }

    private void initViews(){
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_3);
        viewStub.inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        topBarTitle = (TextView) findViewById(R.id.top_bar_3_tv);
        topBarTitle.setText("互问互答");
        TextView rightButton = (TextView) findViewById(R.id.top_bar_3_r_tv);
        rightButton.setVisibility(View.VISIBLE);
        // The right button is made visible here but given no text.
        rightButton.setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.que_list_ptr_listview);
        adapter = new QueListAdapter(context);
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        // One listener serves both directions, so getCurrentMode decides. Pull-down resets page
        // and posts message 0 at once so pull-up works again; pull-up just loads the current page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    page = 1;
                    handler.sendEmptyMessage(0);
                    loadData();
                }else if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                    loadData();
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are one ahead of queList indices, so position 1 opens queList.get(0).
                // The question's bean and the same user id are passed on.
                QueAndAnsActivity.launch(context, queList.get(position-1), userId);
            }
        });
    }

    private void loadData(){
        String url = ApiConfig.questionListUrl;
        RequestParams params = new RequestParams();
        params.put("studentId",userId);
        params.put("page",String.valueOf(page));
        // Page size is read from ApiConfig on every request, not kept in a field.
        params.put("pageSize",String.valueOf(ApiConfig.defaultPageSize));
        httpClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                List<QueListBean> list = null;
                try{
                    if(content == null){
                        CommonUtils.showServerError(context,"链接服务器错误，请重试");
                        return;
                    }
                    // Status 1 parses the data array; 0 shows the server message; 4 and 110 show a
                    // message and log out; other codes return silently. Each return still runs the
                    // finally block.
                    int status = ResponseParser.getInstance().parseResponse(content);
                    switch(status){
                        case 0:
                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                            return;
                        case 1:
                            ///更新UI
                            list = JSON.parseArray(ResponseParser.getInstance().getDataJson(), QueListBean.class);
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
                    // Page 1 replaces the list, later pages append. Example: page 2 returns 0
                    // questions while 10 are loaded, so page stays 2 and no empty view is created.
                    if (page == 1){
                        queList.clear();
                    }
                    queList.addAll(list);
                    if(list.size()>0){
                        page++;
                    }else if(queList.size()<=0&&emptyView==null){
                        emptyView =  LayoutInflater.from(context).inflate(R.layout.layout_empty,null);
                        listView.setEmptyView(emptyView);
                    }
                    adapter.setItems(queList);
                }catch(Exception e){
                    e.printStackTrace();
                    CommonUtils.showServerError(context,"链接服务器错误，请重试");
                }finally {
                    // Stops the refresh indicator, then a second later chooses pull-down only for
                    // a null or empty page, otherwise both directions.
                    listView.onRefreshComplete();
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
                    // Shows the failure content as the error text; the pull mode is not changed on
                    // failure.
                    listView.onRefreshComplete();
                    CommonUtils.showServerError(context, content);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also stops the indicator here, covering whichever callback ran.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_layout:
                goBack();
                break;
            case R.id.top_bar_3_r_tv:
                // Sends an empty question id and 1, where the answer screen sends its question id
                // and 2.
                EditQueActivity.start(context, userId, "", 1);
                break;
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }
}
