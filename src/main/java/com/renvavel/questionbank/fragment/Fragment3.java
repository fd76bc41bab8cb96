/*
 * Lists a student's exams for one course at a time, page by page, in a pull-to-refresh list, and
 * opens a result or answering screen for a tapped exam. onCreate takes the course list and user id
 * from the fragment arguments. initViews selects the first course and wires the list and the top
 * bar. loadTestList posts the query and merges each reply into testList, which the adapter
 * renders. A course popup and a broadcast receiver both restart loading from page 1, and they
 * share courseId, pageNumber and selectedPosition with every other path.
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
import com.renvavel.questionbank.adapter.ExamResultAdapter;
import com.renvavel.questionbank.adapter.CourseTitleAdapter;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.TestBean;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends BaseFragment {

    private Context context;
    private TextView titleText;
    private LinearLayout topBarLayout;
    private RelativeLayout rootLayout;
    private PullToRefreshListView pullListView;
    private ExamResultAdapter testListAdapter;

    private ApiClient networkClient;
    private View emptyView;

    private PopupWindow coursePopup;

    private List<TestBean> testList = new ArrayList<>();
    private List<CourseBean> courseList = new ArrayList<>();

    /**
     * Message 0 allows pulling from both ends so the next page can be fetched; message 1 leaves
     * only pull-from-top once a page came back empty or unparsed. Messages are handled on the main
     * thread, so the mode changes after the current refresh has been ended.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
            }
        }
    };

    private String userId = "";
    private String courseId = "";
    /**
     * 1-based page to request next; it advances only after a non-empty page and is reset to 1 on a
     * top pull, a course switch or a broadcast.
     */
    private int pageNumber = 1;

    private int initialPage = 0;
    /**
     * Index into testList of the exam last tapped, or -1 for none. Example: tapping the third data
     * row sets 2, and a later broadcast with 10 loaded items passes the range check, reloads and
     * clears it back to -1.
     */
    private int selectedPosition = -1;

    /**
     * Both actions reload the same way, but the submit action also requires an examId extra. The
     * reset to page 1 comes first so the reply replaces testList instead of appending to it, and
     * mode BOTH re-enables loading more.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {

                case "SUBMIT_SUCCESS": // 提交试卷成功
                    if (intent.hasExtra("examId") && testList.size() > selectedPosition && selectedPosition >= 0) {
                        selectedPosition = -1;
                        pageNumber = 1;
                        handler.sendEmptyMessage(0);
                        loadTestList();
                    }
                    break;


                case "REFRESH":

                    if (testList.size() > selectedPosition && selectedPosition >= 0) {
                        selectedPosition = -1;
                        pageNumber = 1;
                        handler.sendEmptyMessage(0);
                        loadTestList();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        networkClient = new ApiClient(context);

        // The arguments must carry the course list under "BUNDLE" and the user id under "USERID".
        // Without arguments, courseList stays empty and userId stays "", so loadTestList returns
        // before any request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseList.addAll((List<CourseBean>) bundle.getSerializable("BUNDLE"));
            userId = bundle.getString("USERID");
        } else {
            CommonUtils.showServerErrorToast(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_3, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConfig.submitSuccessAction);
        filter.addAction(ApiConfig.refreshAction);

        // Registered on the activity context; onDestroyView unregisters it from the same context.
        context.registerReceiver(refreshReceiver, filter);

        initViews(view);
        loadTestList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // refreshReceiver is never set to null in this class, so this unregisters on every view
        // teardown, pairing with the registration in onCreateView.
        if (refreshReceiver != null)
            context.unregisterReceiver(refreshReceiver);
    }

    private void initViews(View view) {

        // The top bar lives in a ViewStub and must be inflated before rootLayout, topBarLayout and
        // titleText can be found by id.
        ViewStub topBarStub = (ViewStub) view.findViewById(R.id.viewstub_1);
        topBarStub.inflate();

        rootLayout = (RelativeLayout) view.findViewById(R.id.top_bar_root_layout);

        topBarLayout = (LinearLayout) view.findViewById(R.id.top_bar_1_layout);
        // The popup is built on the first tap and kept afterwards; later taps only show or hide
        // that same instance.
        topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coursePopup == null)
                    showCoursePopup();
                else
                    toggleCoursePopup();
            }
        });

        titleText = (TextView) view.findViewById(R.id.top_bar_1_tv);

        // Starts on the first course's first page; with no courses, courseId stays "" and no exams
        // are loaded.
        if (courseList.size() > 0) {
            titleText.setText(courseList.get(0).getTitle());
            courseId = courseList.get(0).getId();
            pageNumber = 1;
        }

        pullListView = (PullToRefreshListView) view.findViewById(R.id.fragment_3_ptr);

        testListAdapter = new ExamResultAdapter(context, testList);
        pullListView.setAdapter(testListAdapter);
        pullListView.setScrollingWhileRefreshingEnabled(false);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // A top pull restarts at page 1, so the reply clears testList. A bottom pull keeps
                // pageNumber, which already points past the last loaded page, so the reply is
                // appended.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    pageNumber = 1;
                    handler.sendEmptyMessage(0);
                    loadTestList();
                }

                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadTestList();
                }
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the pull-to-refresh header
                selectedPosition = position - 1;
                TestBean bean = testList.get(selectedPosition);

                // Statuses "1" and "2" open the result screen. "3" opens the answering screen
                // unless beginTime, compared as epoch milliseconds, is still ahead, in which case
                // only a toast is shown. Any other status does nothing. "5" is the same exam type
                // sent in the list request.
                switch (bean.getExamStatus()) {

                    case "1": // answered test, view results
                        AnswerActivity.start(context, userId, "5", bean);
                        break;
                    case "2": // answered test, view results
                        AnswerActivity.start(context, userId, "5", bean);
                        break;
                    case "3": // unanswered test, start answering
                        if (bean.getBeginTime() > System.currentTimeMillis()) { // 考试未开始
                            CommonUtils.showToast(context, "考试尚未开始，请稍等");
                            return;
                        }
                        UnAnswerActivity.start(context, userId, "5", bean);
                        break;
                }
            }
        });
    }

    /**
     * Posts one page request for the current course and page. Both values are captured so that the
     * reply can be checked against the state at the time it arrives.
     */
    private void loadTestList() { // 加载考试列表

        // Returns before any request is sent, after ending a pull.
        if (courseId.isEmpty() || userId == null || userId.isEmpty()) {
            pullListView.onRefreshComplete();
            return;
        }

        networkClient.showLoading(false);

        String requestUrl = ApiConfig.examsByTypeAndCourseUrl;
        RequestParams requestParams = new RequestParams();
        requestParams.put("studentId", userId);
        requestParams.put("examType", "5");
        requestParams.put("courseId", courseId);
        requestParams.put("page", String.valueOf(pageNumber));
        requestParams.put("pageSize", String.valueOf(ApiConfig.defaultPageSize));
        // Snapshots compared in onSuccess; a stale reply returns before the try block, so its
        // finally step does not run.
        final String requestCourseId = courseId;
        final int requestPage = pageNumber;

        networkClient.post(requestUrl, requestParams, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // A reply for another course or page than the list now waits for (the course was
                // switched or the list reloaded while it was on its way) is dropped.
                if (!requestCourseId.equals(courseId) || requestPage != pageNumber) return;

                List<TestBean> beans = null;

                try {
                    if (response != null) {
                        // Code 1 is success; 0 shows the server message; 4 and 110 show a message
                        // and log the user out. Any other code changes nothing but the refresh
                        // state in finally.
                        switch (ResponseParser.getInstance().parseResponse(response)) {

                            case 1: // success
                                beans = JSON.parseArray(ResponseParser.getInstance().getDataJson(), TestBean.class);

                                // Page 1 drops the old items before adding; later pages append.
                                // Example: with pageNumber 2 and 10 items loaded, a reply of 10
                                // more gives 20 items and pageNumber 3. An empty reply leaves
                                // pageNumber at 2, so the next bottom pull asks for the same page.
                                if (pageNumber == 1) testList.clear();
                                testList.addAll(beans);

                                if (beans.size() > 0) {
                                    pageNumber++;
                                } else {
                                    // The empty view is inflated and attached once, only when
                                    // there are no items at all; an empty later page keeps the
                                    // existing rows.
                                    if (testList.size() <= 0 && emptyView == null) {
                                        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
                                        pullListView.setEmptyView(emptyView);
                                    }
                                }
                                testListAdapter.notifyDataSetChanged();

                                break;

                            case 0:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                break;

                            case 4:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;

                            case 110:
                                CommonUtils.showToast(context, "用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                break;
                        }
                    } else {
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                } finally {
                    // The pull ends on every path through the try. One second later the mode is
                    // set: with no new items (empty page, non-success code, null response or
                    // exception, all leaving beans null or empty) only pull-from-top remains;
                    // otherwise both directions.
                    pullListView.onRefreshComplete();
                    if (beans == null || beans.size() == 0)
                        handler.sendEmptyMessageDelayed(1, 1000);
                    else
                        handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                try {
                    pullListView.onRefreshComplete();
                    CommonUtils.showServerError(context, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator here as well, alongside the calls in
                // onSuccess and onFailure.
                pullListView.onRefreshComplete();
            }
        });
    }

    private void showCoursePopup() {

        View view = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom, null);
        ListView titleListView = (ListView) view.findViewById(R.id.popup_floor_listview);
        titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches the title and courseId, restarts at page 1, reloads, then hides the
                // popup through the toggle, since it is showing at this point.
                titleText.setText(courseList.get(position).getTitle());
                courseId = courseList.get(position).getId();
                pageNumber = 1;
                loadTestList();
                toggleCoursePopup();
            }
        });

        LinearLayout popLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses directly without changing focusable; toggleCoursePopup sets focusable
                // again before the next show.
                coursePopup.dismiss();
            }
        });

        CourseTitleAdapter courseTitleAdapter = new CourseTitleAdapter(context, courseList);
        titleListView.setAdapter(courseTitleAdapter);

        // Full-screen popup. The background drawable is set together with outside-touchable and
        // focusable so that touches outside it can dismiss it.
        coursePopup = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        coursePopup.setOutsideTouchable(true);
        coursePopup.setBackgroundDrawable(new BitmapDrawable());
        coursePopup.setFocusable(true);
        coursePopup.setAnimationStyle(R.style.pop_anim);
        coursePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the popup when it is showing, otherwise shows it at the bottom of rootLayout, with
     * focusable following visibility. It does nothing before showCoursePopup has created the
     * popup.
     */
    private void toggleCoursePopup() {

        if (coursePopup != null) {
            if (coursePopup.isShowing()) {
                coursePopup.setFocusable(false);
                coursePopup.dismiss();
            } else {
                coursePopup.setFocusable(true);
                coursePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
