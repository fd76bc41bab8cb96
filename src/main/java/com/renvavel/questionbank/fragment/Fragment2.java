/*
 * Shows a paged, pull-to-refresh list of one user's exams of type 3 for one course at a time, with
 * a popup for switching courses. The course list and user id come from the fragment arguments.
 * onCreateView registers a broadcast receiver, builds the views and loads the first page.
 * loadTests posts a request for the current course and mPage. Its callback replaces or extends the
 * rows, advances mPage, and through mHandler turns loading from the end on or off. Choosing a
 * course, pulling from the top and the two broadcasts all reset mPage to 1 before reloading.
 */
package com.renvavel.questionbank.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.activity.AnswerActivity;
import com.renvavel.questionbank.activity.LoginActivity;
import com.renvavel.questionbank.activity.UnAnswerActivity;
import com.renvavel.questionbank.adapter.ExamStatusAdapter;
import com.renvavel.questionbank.adapter.CourseTitleAdapter;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.util.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment2 extends BaseFragment {

    private Context mContext;
    private PullToRefreshListView mListView;
    private ExamStatusAdapter mAdapter;
    private List<TestBean> mTests = new ArrayList<>();
    private List<CourseBean> mCourses = new ArrayList<>();
    /**
     * Switches the list's pull mode: message 0 allows pulling from either end, and message 1
     * allows pulling from the top only, which stops further page loads once a page comes back
     * empty. Going through a Handler lets loadTests delay the switch by a second.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };
    private String mUserId = "";
    private String mCourseId = "";
    /**
     * Next page to ask for, starting at 1. It grows only when a page returns rows, and a value of
     * 1 makes the next reply replace the list instead of extending it.
     */
    private int mPage = 1;
    /**
     * Index in mTests of the test last opened from the list, or -1 when none is open; the receiver
     * reloads only while this holds a valid index.
     */
    private int mSelectedPosition = -1;
    private ApiClient mRequestHelper;
    private LinearLayout mTopBarLayout;
    private TextView mTopBarTitle;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRootLayout;
    /**
     * Empty-state view, inflated at most once: the first time a page comes back empty while mTests
     * has no rows.
     */
    private View mEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mRequestHelper = new ApiClient(mContext);
        Bundle bundle = getArguments();
        if(null != bundle) {
            mCourses.addAll((List<CourseBean>) bundle.getSerializable("BUNDLE"));
            mUserId = bundle.getString("USERID");
        }else{
            CommonUtils.showServerErrorToast(mContext);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_2, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConfig.refreshAction);
        filter.addAction(ApiConfig.submitSuccessAction);
        // Registered here and unregistered in onDestroyView, so the receiver is tied to the
        // lifetime of the fragment's view.
        mContext.registerReceiver(mReceiver, filter);
        initViews(view);
        loadTests();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null != mReceiver){
            mContext.unregisterReceiver(mReceiver);
        }
    }
    //初始化视图
    private void initViews(View view){
        // A ViewStub's contents join the hierarchy only once inflated, so this runs before the
        // lookups below that may rely on them.
        ViewStub stub = (ViewStub)view.findViewById(R.id.viewstub_1);
        stub.inflate();
        mRootLayout = (RelativeLayout)view.findViewById(R.id.top_bar_root_layout);
        mTopBarLayout = (LinearLayout)view.findViewById(R.id.top_bar_1_layout);
        mTopBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds and shows the popup; later taps reuse it, opening or
                // closing it according to its current state.
                if(null == mPopupWindow){
                    showCoursePopup();
                }else {
                    toggleCoursePopup();
                }
            }
        });
        mTopBarTitle = (TextView)view.findViewById(R.id.top_bar_1_tv);
        // The first course is selected by default, from its first page. With no courses,
        // mCourseId stays empty and loadTests does nothing.
        if(mCourses.size() > 0) {
            mTopBarTitle.setText(mCourses.get(0).getTitle());
            mCourseId = mCourses.get(0).getId();
            mPage = 1;
        }
        mListView = (PullToRefreshListView)view.findViewById(R.id.fragment_2_ptr);
        mAdapter = new ExamStatusAdapter(mContext, mTests);
        mListView.setAdapter(mAdapter);
        mListView.setScrollingWhileRefreshingEnabled(false);
        // Both ends start enabled; loadTests narrows this to the top alone when a page has no
        // rows.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts at page 1 and sends message 0 at once, so loading
                // from the end comes back even after it was turned off. A pull from the end asks
                // for mPage as it stands, which has already moved past the last page that returned
                // rows.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //下拉刷新
                    mPage = 1;
                    mHandler.sendEmptyMessage(0);
                    loadTests();
                }
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    //上拉加载更多
                    loadTests();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position counts the list's header, so one is subtracted to reach the
                // index in mTests; the index is kept for the receiver.
                mSelectedPosition = position - 1;
                TestBean testBean = mTests.get(mSelectedPosition);
                // Statuses 1 and 2 open AnswerActivity and status 3 opens UnAnswerActivity; a tap
                // on any other status does nothing.
                switch(testBean.getExamStatus()){
                    case "1":
                        AnswerActivity.start(mContext, mUserId, "3", testBean);
                        break;
                    case "2":
                        AnswerActivity.start(mContext, mUserId, "3", testBean);
                        break;
                    case "3":
                        UnAnswerActivity.start(mContext, mUserId, "3", testBean);
                        break;
                }
            }
        });
    }
    //加载作业
    private void loadTests(){
        // No request is made until both a course and a user are known, and a pull just ends. With
        // no bundle or an empty course list, the screen stays empty.
        if(mCourseId.isEmpty() || null==mUserId || mUserId.isEmpty()){mListView.onRefreshComplete();return;}
        String url = ApiConfig.examsByTypeAndCourseUrl;
        mRequestHelper.showLoading(false);
        RequestParams params = new RequestParams();
        params.put("studentId", mUserId);
        params.put("examType", "3");
        params.put("courseId", mCourseId);
        params.put("page", String.valueOf(mPage));
        params.put("pageSize", String.valueOf(ApiConfig.defaultPageSize));
        // The course and page of this request are captured so the reply can be checked against the
        // fields, which may change before it arrives. mPage itself moves only in this callback, so
        // a reply for the page just requested still matches.
        final String requestCourseId = mCourseId;
        final int requestPage = mPage;
        mRequestHelper.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                // A reply for another course or page than the list now waits for (the course was
                // switched or the list reloaded while it was on its way) is dropped.
                if(!requestCourseId.equals(mCourseId) || requestPage != mPage){return;}
                List<TestBean> testList = null;
                try {
                    if(null == responseString) {
                        CommonUtils.showServerError(mContext, "链接服务器错误，请重试");
                        return;
                    }
                    // Code 1 carries the test rows; 4 and 110 show a message and log the user out;
                    // 0 shows the server's message; any other code is ignored. Each early return
                    // still runs the finally block, where the null testList turns loading from the
                    // end off.
                    switch(ResponseParser.getInstance().parseResponse(responseString)){
                        case 1:
                            testList = JSON.parseArray(ResponseParser.getInstance().getDataJson(), TestBean.class);
                            break;
                        case 4:
                            CommonUtils.showToast(mContext, ResponseParser.getInstance().getMessage());
                            LoginActivity.logoutAndRestart(mContext);
                            return;
                        case 0:
                            CommonUtils.showToast(mContext, ResponseParser.getInstance().getMessage());
                            return;
                        case 110:
                            CommonUtils.showToast(mContext, "用户不存在");
                            LoginActivity.logoutAndRestart(mContext);
                            return;
                        default:
                            return;
                    }
                    // Page 1 replaces the list and later pages extend it. For example, a page 1
                    // with 10 rows fills the list and sets mPage to 2; if page 2 then has no rows,
                    // mPage stays at 2, and the empty view appears only if the list itself has no
                    // rows.
                    if (mPage == 1) {
                        mTests.clear();
                    }
                    mTests.addAll(testList);
                    if (testList.size() > 0) {
                        mPage++;
                    }else{
                        if (mTests.size() <= 0 && null == mEmptyView) {
                            mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
                            mListView.setEmptyView(mEmptyView);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showServerError(mContext, "链接服务器错误，请重试");
                }finally{
                    mListView.onRefreshComplete();
                    // After a second the pull mode follows this reply: no rows or no parsed list
                    // allow a pull from the top only, while any rows allow both ends. A page
                    // shorter than the page size still leaves loading from the end on, so only an
                    // empty page ends paging.
                    if (null==testList || testList.size() == 0) {
                        //没有更多数据
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        //有更多数据
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    // Exceptions here are only logged, so a failure while showing the error does
                    // not escape the callback.
                    mListView.onRefreshComplete();
                    CommonUtils.showServerError(mContext, content);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The pull indicator is ended here as well as in the success and failure paths.
                mListView.onRefreshComplete();
            }
        });
    }
    //显示切换课程popup
    private void showCoursePopup(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_floor_bottom, null);
        ListView listView = (ListView)view.findViewById(R.id.popup_floor_listview);
        // Choosing a course makes it current, restarts at page 1, loads it and closes the popup.
        // The position indexes mCourses directly, since this list has no header.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTopBarTitle.setText(mCourses.get(position).getTitle());
                mCourseId = mCourses.get(position).getId();
                mPage = 1;
                loadTests();
                toggleCoursePopup();
            }
        });
        LinearLayout popupLayout = (LinearLayout)view.findViewById(R.id.pop_layout);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup's layout closes it without changing the course.
                mPopupWindow.dismiss();
            }
        });
        CourseTitleAdapter adapter = new CourseTitleAdapter(mContext, mCourses);
        listView.setAdapter(adapter);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        // A PopupWindow closes on an outside touch only when it has a background drawable, so an
        // empty one is set along with outside touchability.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_anim);
        mPopupWindow.showAtLocation(mRootLayout, Gravity.BOTTOM, 0, 0);
    }
    //打开或者关闭课程popup
    private void toggleCoursePopup(){
        // This is only called after showCoursePopup has created mPopupWindow. Focus is switched
        // along with visibility: dropped on close and given back on reopen.
        if(mPopupWindow.isShowing()){
            mPopupWindow.setFocusable(false);
            mPopupWindow.dismiss();
        }else{
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAtLocation(mRootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
    //广播接收者，监听全局广播事件
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case "SUBMIT_SUCCESS"://提交成功
                    // A submitted exam reloads the list from page 1 only if the intent carries an
                    // examId and the item opened from this list is still a valid index. Resetting
                    // mSelectedPosition to -1 makes a repeated broadcast do nothing until another
                    // row is tapped.
                    if(intent.hasExtra("examId") && mTests.size() > mSelectedPosition && mSelectedPosition >= 0){
                        mSelectedPosition = -1;
                        mPage = 1;
                        mHandler.sendEmptyMessage(0);
                        loadTests();
                    }
                    break;
                case "REFRESH"://刷新
                    // REFRESH reloads under the same index check but needs no extra.
                    if(mTests.size() > mSelectedPosition && mSelectedPosition >= 0) {
                        mSelectedPosition = -1;
                        mPage = 1;
                        mHandler.sendEmptyMessage(0);
                        loadTests();
                    }
                    break;
            }
        }
    };
}
