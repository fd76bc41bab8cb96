/*
 * Shows a paged, pull-to-refresh list of the student's exam papers of type "1" for one chosen
 * course, fetched from the server. The course list and user id come from the fragment arguments in
 * onCreate. onCreateView builds the views, registers a receiver for submit and refresh broadcasts,
 * and starts the first load. loadTests posts the query and merges the reply into mData, which the
 * list adapter shares, and moves page forward on each non-empty reply. A Handler switches the list
 * between pulling both ways and pulling down only, and a popup of courses lets the user change
 * course, which reloads from page one.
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
import com.renvavel.questionbank.adapter.CourseTitleAdapter;
import com.renvavel.questionbank.adapter.QuizStatusAdapter;
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.TestBean;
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

public class Fragment1 extends BaseFragment {
    private Context context;
    private ApiClient mApiClient;
    
    private PullToRefreshListView mPullToRefreshListView;
    private QuizStatusAdapter mAdapter;
    private LinearLayout mTop1Layout;
    private TextView mTop1Tv;
    private PopupWindow mPopupWindow;
    private RelativeLayout mTopBarRootLayout;
    private View mEmptyView;

    /**
     * Backs QuizStatusAdapter directly: a page-1 reply replaces its contents, later pages are
     * appended, and notifyDataSetChanged is called after each change.
     */
    private List<TestBean> mData = new ArrayList<>();
    private List<CourseBean> mCourseBeans = new ArrayList<>();//课程数据源
    
    /**
     * Receives 0 right when a pull-down or broadcast reload starts, and 0 or 1 one second after
     * each successful reply; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://都能刷新
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1://只能下拉刷新
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
            
        }
    };

    private String userId = "";
    private String courseId = "";

    /**
     * Next page to request: reset to 1 for a new course, pull-down or broadcast reload, and raised
     * only after a reply with items, so it stays one past the last page loaded.
     */
    private int page = 1;
    /**
     * -1 means no paper is open; the broadcast receiver reloads only while this still points
     * inside mData, then sets it back to -1.
     */
    private int selectedIndex = -1;//记录前往答题页面试卷位置

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        mApiClient = new ApiClient(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Course options are read from the "BUNDLE" key and the user id from "USERID"; a null
            // user id is tolerated because loadTests checks it before any request.
            mCourseBeans.addAll((List<CourseBean>) bundle.getSerializable("BUNDLE"));//向数据源中添加课程选项信息
            userId = bundle.getString("USERID");
        } else {
            // Without arguments both the course list and the user id stay empty, so only this
            // toast is shown and no list is ever loaded.
            CommonUtils.showServerErrorToast(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_1, null);

        //注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // The receiver compares the action with the literals "SUBMIT_SUCCESS" and "REFRESH", so
        // only broadcasts whose action equals one of those reload the list.
        intentFilter.addAction(ApiConfig.submitSuccessAction);
        intentFilter.addAction(ApiConfig.refreshAction);
        // Registered with each new view and unregistered when that view is destroyed.
        context.registerReceiver(refreshReceiver, intentFilter);

        // initViews must come first: loadTests uses the list view and the courseId that initViews
        // sets.
        initViews(rootView);
        loadTests();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so each view registers and unregisters the
        // receiver exactly once.
        super.onDestroyView();
        //解注册广播接收器
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
        }
    }

    private void initViews(View rootView) {
        ViewStub stub = (ViewStub)rootView.findViewById(R.id.viewstub_1);
        stub.inflate();
        mTopBarRootLayout = (RelativeLayout) rootView.findViewById(R.id.top_bar_root_layout);

        mTop1Layout = (LinearLayout) rootView.findViewById(R.id.top_bar_1_layout);
        mTop1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The first tap builds and shows the popup; later taps reuse the same window and
                // only show or hide it.
                if (mPopupWindow == null) {
                    showCoursePopup();
                } else {
                    toggleCoursePopup();
                }
            }
        });
        mTop1Tv = (TextView) rootView.findViewById(R.id.top_bar_1_tv);
        // With no courses, courseId stays empty and loadTests returns without a request. A new
        // view starts again on the first course's first page.
        if (mCourseBeans.size() > 0) {
            mTop1Tv.setText(mCourseBeans.get(0).getTitle());
            courseId = mCourseBeans.get(0).getId();
            page = 1;
        }

        mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_1_ptr);
        mAdapter = new QuizStatusAdapter(context, mData);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and re-enables both pull directions at once;
                // pull-up keeps the current page, which already points at the next unread one.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    page = 1;
                    mHandler.sendEmptyMessage(0);
                    loadTests();
                }
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadTests();
                }
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The list's position runs one ahead of mData, so a tap at position 1 opens
                // mData[0]; statuses other than "1", "2" and "4" open nothing.
                selectedIndex = position - 1;//记录选中position
                TestBean bean = mData.get(selectedIndex);
                switch (bean.getQuizExamStatus()) {
                    case "1"://进入未答页面
                        UnAnswerActivity.start(context, userId, "1", bean);
                        break;
                    case "2"://进入已答视图页面
                        AnswerActivity.start(context, userId, "1", bean);
                        break;
                    case "4"://进入已答视图页面
                        AnswerActivity.start(context, userId, "1", bean);
                        break;
                }
            }
        });
    }

    /**
     * Requests one page of papers for the current courseId and page, and on success fills the list
     * and picks the pull mode that follows.
     */
    private void loadTests() {
        // Does nothing but end a pull until both a course and a user are known, so with no course
        // arguments the list is never loaded.
        if (courseId.isEmpty() || userId == null || userId.isEmpty()) {
            mPullToRefreshListView.onRefreshComplete();
            return;
        }
        mApiClient.showLoading(false);//刷新不需要加载框
        String url = ApiConfig.examsByTypeAndCourseUrl;
        //组合参数
        RequestParams params = new RequestParams();
        params.put("studentId", userId);
        params.put("examType", "1");
        params.put("courseId", courseId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(ApiConfig.defaultPageSize));
        // Snapshots of the request's course and page: if a page-2 load is on its way when a
        // pull-down sets page to 1, its reply no longer matches and is dropped.
        final String requestCourseId = courseId;
        final int requestPage = page;

        mApiClient.post(url, params, new ResponseCallback() {
            @Override
            public void onStart() {
                super.onStart();
                // The pull indicator is closed as soon as the request starts, since no loading
                // dialog is shown either.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(final String response) {
                List<TestBean> beans = null;
                super.onSuccess(response);
                // A reply for another course or page than the list now waits for (the course was
                // switched or the list reloaded while it was on its way) is dropped.
                if (!requestCourseId.equals(courseId) || requestPage != page) return;

                try {
                    if (response == null) {
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                        return;
                    }
                    // Every result code other than 1 returns before the list is touched, but the
                    // finally block still runs; beans is then null, so the list falls back to
                    // pulling down only.
                    switch (ResponseParser.getInstance().parseResponse(response)) {
                        case 0://失败
                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                            return;
                        case 1://成功
                            beans = JSON.parseArray(ResponseParser.getInstance().getDataJson(), TestBean.class);
                            break;
                        case 4:
                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                            LoginActivity.logoutAndRestart(context);
                            return;
                        case 110://用户不存在
                            CommonUtils.showToast(context, "用户不存在");
                            LoginActivity.logoutAndRestart(context);
                            return;
                        default:
                            return;
                    }
                    // Worked case: page 1 returns 10 items, so mData holds 10 and page becomes 2.
                    // A pull-up returns 3 more, giving 13 and page 3. The next pull-up returns 0,
                    // so page stays 3 and pull-up is switched off a second later.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(beans);
                    if (beans.size() > 0) {
                        page++;
                    } else {//没有数据
                        if (mData.size() <= 0) {//一条数据都没有，就创建mEmpty
                            if (mEmptyView == null) {
                                // The empty view is inflated and attached once and then kept, so
                                // later empty results reuse it.
                                mEmptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
                                mPullToRefreshListView.setEmptyView(mEmptyView);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                } finally {
                    mPullToRefreshListView.onRefreshComplete();
                    // With no items, or after a failure code, only pull-down is allowed after one
                    // second; a reply with items re-enables both directions.
                    if (beans == null || beans.size() == 0) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }

            }

            @Override
            public void onFailure(final Throwable e, final String errorResponse) {
                super.onFailure(e, errorResponse);
                try {
                    // A network failure only ends the pull and shows the error; the pull mode and
                    // page stay as they were.
                    mPullToRefreshListView.onRefreshComplete();
                    CommonUtils.showServerError(context, errorResponse);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads from page one only when the user returns from a paper opened in this list; clearing
     * selectedIndex makes each opening cause at most one reload. A submit also needs an "examId"
     * extra.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            switch (intent.getAction()) {
                case "SUBMIT_SUCCESS":
                    if (intent.hasExtra("examId")) {
                        if (mData.size() > selectedIndex && selectedIndex >= 0) {
                            selectedIndex = -1;
                            page = 1;
                            mHandler.sendEmptyMessage(0);
                            loadTests();
                        }
                    }
                    break;
                case "REFRESH":
                    if (mData.size() > selectedIndex && selectedIndex >= 0) {
                        selectedIndex = -1;
                        page = 1;
                        mHandler.sendEmptyMessage(0);
                        loadTests();
                    }
                    break;
            }
        }
    };

    private void showCoursePopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom, null);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_floor_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The popup adapter is built on mCourseBeans itself, so the tapped position is
                // also the index of the chosen course.
                mTop1Tv.setText(mCourseBeans.get(position).getTitle());
                courseId = mCourseBeans.get(position).getId();
                page = 1;
                loadTests();
                toggleCoursePopup();
            }
        });
        // A tap on this layout hides the window directly; the window is kept, and a later tap on
        // the top bar shows it again through toggleCoursePopup.
        contentView.findViewById(R.id.pop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mPopupWindow.dismiss();
            }
        });
        CourseTitleAdapter popAdapter = new CourseTitleAdapter(context, mCourseBeans);
        listView.setAdapter(popAdapter);
        // The popup fills the screen and slides in with the pop_anim style, placed at the bottom
        // relative to the top bar's root layout.
        mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.pop_anim);
        mPopupWindow.showAtLocation(mTopBarRootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void toggleCoursePopup() {
        // Focus is turned off before hiding and back on before showing, so the popup only takes
        // key and touch focus while it is visible.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.setFocusable(false);
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAtLocation(mTopBarRootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

}
