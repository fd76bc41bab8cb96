/*
 * Shows a paged, pull-to-refresh list of tests for one course and lets the user switch course from
 * a bottom popup, using the course list and user id passed in the fragment arguments. onCreateView
 * registers a broadcast receiver, builds the views, picks the first course and loads its first
 * page; loadTests posts the course and page and merges each reply into tests. refreshHandler turns
 * pull from end off or on a second after each reply, depending on whether that page brought items.
 * Tapping a test remembers its index and opens AnswerActivity; a later submit broadcast with the
 * same exam id marks that test with status "1" in place.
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
import com.renvavel.questionbank.adapter.CourseTitleAdapter;
import com.renvavel.questionbank.adapter.ViewResultAdapter;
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

public class Fragment5 extends BaseFragment {
    private PullToRefreshListView listView;
    private Context context;
    private List<TestBean> tests = new ArrayList<>();
    private List<CourseBean> courses = new ArrayList<>();
    /**
     * Message 0 allows pulling from both ends and message 1 only from the start. loadTests sends
     * one of them a second after each reply, so loading more is switched off once a page comes
     * back empty and switched on again by a pull from the start.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    break;
                case 1:
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }
        }
    };
    private ViewResultAdapter testAdapter;

    private String userId = "";
    private String courseId = "";
    private LinearLayout topBarLayout;
    private TextView titleView;
    private PopupWindow coursePopup;
    private RelativeLayout rootLayout;
    private ApiClient networkClient;
    private View emptyView;

    /**
     * Next page to request. It is reset to 1 on a course change or a pull from the start, and it
     * only grows when a reply brings items: page 1 with 10 items moves it to 2, and page 2 with 0
     * items leaves it at 2.
     */
    private int page = 1;

    /**
     * Index in tests of the last tapped item, or -1 when there is none; the receiver clears it
     * after any broadcast that carries an examId.
     */
    private int selectedIndex = -1;

    private BroadcastReceiver examResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The range check matters because the list may have been reloaded or shortened after
            // the tap, which would leave selectedIndex out of range.
            if (intent.hasExtra("examId") && tests.size() > selectedIndex && selectedIndex >= 0) {
                String examId = intent.getStringExtra("examId");
                TestBean testBean = tests.get(selectedIndex);
                if (testBean.getId().equals(examId)) {
                    testBean.setExamStatus("1");
                    // Removing and then re-adding at the same index keeps the item in its place;
                    // notifyDataSetChanged then redraws it with the new status.
                    tests.remove(testBean);
                    tests.add(selectedIndex, testBean);
                    testAdapter.notifyDataSetChanged();
                }
                // Cleared even when the ids differ, so a later broadcast can't match a selection
                // that is no longer current.
                selectedIndex = -1;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        networkClient = new ApiClient(context);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Courses keep the order given in the arguments, and that order sets both the default
            // course and the rows of the popup.
            courses.addAll((List<CourseBean>) bundle.getSerializable("BUNDLE"));
            userId = bundle.getString("USERID");
        } else {
            // Without arguments, courses stays empty and userId stays "", so loadTests never sends
            // a request.
            CommonUtils.showServerErrorToast(context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_3, null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiConfig.submitSuccessAction);
        // Registered on the activity context and unregistered in onDestroyView. Both calls must
        // use the same context.
        context.registerReceiver(examResultReceiver, filter);

        initViews(rootView);

        loadTests();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (examResultReceiver != null) {
            context.unregisterReceiver(examResultReceiver);
        }
    }

    private void initViews(View rootView) {
        ViewStub titleViewStub = (ViewStub) rootView.findViewById(R.id.viewstub_1);
        // The stub must be inflated before the top bar views below can be found, since they come
        // from its layout.
        titleViewStub.inflate();
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.top_bar_root_layout);
        topBarLayout = (LinearLayout) rootView.findViewById(R.id.top_bar_1_layout);
        topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap; later taps only show or hide that same
                // instance.
                if (coursePopup == null) {
                    showCoursePopup();
                } else {
                    toggleCoursePopup();
                }
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.top_bar_1_tv);
        // The first course is selected by default, from its first page. With no courses,
        // courseId stays empty and loadTests sends nothing.
        if (courses.size() > 0) {
            titleView.setText( courses.get(0).getTitle());
            courseId = courses.get(0).getId();
            page = 1;
        }

        listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_3_ptr);
        testAdapter = new ViewResultAdapter(context, tests);
        listView.setAdapter(testAdapter);
        listView.setScrollingWhileRefreshingEnabled(false);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the start resets to page 1, re-enables both pull directions at once
                // and reloads, and onSuccess clears the list for page 1. A pull from the end asks
                // for the current page and appends it.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    page = 1;
                    refreshHandler.sendEmptyMessage(0);
                    loadTests();
                }
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    loadTests();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list positions include the pull-to-refresh header
                selectedIndex = position - 1;
                TestBean testBean = tests.get(selectedIndex);
                // Passes the same "4" that loadTests sends as examType.
                AnswerActivity.start(context, userId, "4", testBean);
            }
        });
    }

    private void loadTests() {
        // No request is sent until both a course and a user id are known; a pull just ends.
        if (!courseId.isEmpty() && userId != null && !userId.isEmpty()) {
            networkClient.showLoading(false);
            String url = ApiConfig.examsByTypeAndCourseUrl;
            RequestParams params = new RequestParams();
            params.put("studentId", userId);
            params.put("examType", "4");
            params.put("courseId", courseId);
            params.put("page", String.valueOf(page));
            params.put("pageSize", String.valueOf(ApiConfig.defaultPageSize));
            // The course and page at send time are captured so that onSuccess can tell whether the
            // reply is still wanted.
            final String requestCourseId = courseId;
            final int requestPage = page;

            networkClient.post(url, params, new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    // A reply for another course or page than the list now waits for (the course
                    // was switched or the list reloaded while it was on its way) is dropped.
                    if (!requestCourseId.equals(courseId) || requestPage != page) return;
                    List<TestBean> list = null;
                    try {
                        if (response == null) {
                            CommonUtils.showServerError(context, "链接服务器错误，请重试");
                            return;
                        }
                        // parseResponse returns the status code, and the data and message are then
                        // read back from the same parser instance. These reads depend on the parse
                        // done just before.
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 1:
                                list = JSON.parseArray(ResponseParser.getInstance().getDataJson(), TestBean.class);
                                // Page 1 replaces the list and later pages append to it.
                                if (page == 1) {
                                    tests.clear();
                                }
                                tests.addAll(list);
                                if (list.size() > 0) {
                                    page++;
                                } else if (tests.size() <= 0) {
                                    if (emptyView == null) {
                                        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
                                        listView.setEmptyView(emptyView);
                                    }
                                }
                                testAdapter.notifyDataSetChanged();
                                break;
                            case 110:
                                CommonUtils.showToast(context, "用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                break;
                            case 4:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;
                            case 0:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                    } finally {
                        // Runs after every reply that gets past the stale check, including the
                        // null-response return. A null or empty list, which also covers codes
                        // other than 1, schedules message 1. A page with items schedules message
                        // 0.
                        listView.onRefreshComplete();
                        if (list == null || list.size() == 0) {
                            refreshHandler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            refreshHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, String content) {
                    super.onFailure(throwable, content);
                    try {
                        // On failure the pull indicator is ended and the content passed to the
                        // callback is shown as the error.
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
        } else {
            // Without a course or user id, the pull ends at once and nothing is sent.
            listView.onRefreshComplete();
        }
    }

    private void showCoursePopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom, null);
        ListView courseListView = (ListView) popupView.findViewById(R.id.popup_floor_listview);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a course sets the title, goes back to page 1, reloads and hides the
                // popup. Replies still on their way for the old course are dropped by the check in
                // onSuccess.
                titleView.setText(courses.get(position).getTitle());
                courseId = courses.get(position).getId();
                page = 1;
                loadTests();
                toggleCoursePopup();
            }
        });
        LinearLayout popupLayout = (LinearLayout) popupView.findViewById(R.id.pop_layout);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the popup's own layout dismisses it directly. Focusability is left as it
                // is, and toggleCoursePopup sets it again before the next show.
                coursePopup.dismiss();
            }
        });

        CourseTitleAdapter courseTitleAdapter = new CourseTitleAdapter(context, courses);
        courseListView.setAdapter(courseTitleAdapter);
        coursePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        //设置点击popupwindow外屏幕其它地方消失
        coursePopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup, as
        // PopupWindow requires on older Android versions.
        coursePopup.setBackgroundDrawable(new BitmapDrawable());
        coursePopup.setFocusable(true);
        coursePopup.setAnimationStyle(R.style.pop_anim);
        // The popup fills the screen and is anchored at the bottom of the top bar's root layout.
        coursePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    private void toggleCoursePopup() {
        if (coursePopup == null) {
            return;
        }
        if (coursePopup.isShowing()) {
            // Focusability is switched together with visibility, so a hidden popup takes no key or
            // touch focus.
            coursePopup.setFocusable(false);
            coursePopup.dismiss();
        } else {
            coursePopup.setFocusable(true);
            coursePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

}
