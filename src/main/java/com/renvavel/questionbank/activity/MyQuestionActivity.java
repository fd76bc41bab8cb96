/*
 * Shows the student's courses in a popup under the top bar and, for the chosen course, a
 * pull-to-refresh list of question types; tapping a type opens MyQuestionActivity2. onCreate reads
 * stuId, wires the views, then calls loadCourses, whose success selects the first course, stores
 * its versionId and calls loadQuestionTypes. The popup is built on the first tap of the title bar
 * and only shown or hidden after that; picking a course in it updates the title and versionId and
 * reloads the types. The courses and questionTypes lists are the same objects the adapters hold,
 * so they are changed in place and the adapter is then notified.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.renvavel.questionbank.adapter.CourseTitleAdapter;
import com.renvavel.questionbank.adapter.QuestionTypeAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.QuestionTypeBean;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click listener for back_layout, so its onClick override handles that view.
 */
public class MyQuestionActivity extends ClickBaseActivity {
    private Context context;
    private ApiClient apiClient;
    private LinearLayout backLayout;
    private RelativeLayout topBarRootLayout;
    private LinearLayout topBarLayout;
    private TextView courseTitleView;
    private View emptyView;

    private PullToRefreshListView questionListView;
    private QuestionTypeAdapter questionTypeAdapter;
    private PopupWindow popupWindow;
    private CourseTitleAdapter courseAdapter;
    /**
     * The adapter keeps this exact list, so loadQuestionTypes clears and refills it rather than
     * assigning a new one.
     */
    private List<QuestionTypeBean> questionTypes = new ArrayList<>();
    /**
     * Stays the empty string when the launching Intent has no stuId extra, and is then sent to the
     * server as-is.
     */
    private String stuId = "";
    /**
     * Set only from a course, either the first one loaded or one picked in the popup; a
     * pull-to-refresh before courses arrive sends it empty.
     */
    private String versionId = "";
    /**
     * Filled once by loadCourses; courseAdapter reads it only after the popup has been built.
     */
    private List<CourseBean> courses = new ArrayList<>();

    //启动其他activity
    public static void start(Context context,String stuId) {
        // The student id travels under the extra key "stuId", which onCreate checks for before
        // reading.
        Intent intent = new Intent(context,MyQuestionActivity.class);
        intent.putExtra("stuId",stuId);
        context.startActivity(intent);
    }

    //启动activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_que);
        context = this;
        // One client built on this activity serves every request the screen makes.
        apiClient = new ApiClient(context);

        //传递过来的东西判断一下
        if (getIntent().hasExtra("stuId")) {
            stuId = getIntent().getStringExtra("stuId");
        }

        // Views must exist before loadCourses, because its callback writes to courseTitleView and
        // questionListView.
        initViews();
        loadCourses();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        // Status bar styling is applied only once the auto-layout pass reports ready.
        StatusBarUtil.applyStatusBar(this, null);
    }

    //初始化UI
    private void initViews() {
        ((ViewStub)findViewById(R.id.viewstub_3)).inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        topBarRootLayout = (RelativeLayout) findViewById(R.id.top_bar_root_layout);
        TextView titleView = (TextView) findViewById(R.id.top_bar_3_tv);
        titleView.setText("我的题库");

        ((ViewStub)findViewById(R.id.right_layout_vs)).inflate();

        topBarLayout = (LinearLayout) findViewById(R.id.top_bar_1_layout);
        topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap both builds and shows the popup; every later tap toggles the
                // existing one.
                if (null == popupWindow) {
                    showCoursePopup();
                } else {
                    toggleCoursePopup();
                }
            }
        });
        courseTitleView = (TextView) findViewById(R.id.top_bar_1_tv);

        questionTypeAdapter = new QuestionTypeAdapter(context,questionTypes);
        questionListView = (PullToRefreshListView) findViewById(R.id.my_que_ptr);
        questionListView.setAdapter(questionTypeAdapter);
        // Scrolling is blocked during a refresh, so the list cannot move while questionTypes is
        // being replaced.
        questionListView.setScrollingWhileRefreshingEnabled(false);
        // Only pull-down is enabled: the type list is not paged, so each refresh reloads the whole
        // list.
        questionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Guards on the mode even though only PULL_FROM_START is set, so another mode
                // added later would not trigger a reload.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    loadQuestionTypes();
                }
            }
        });
        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the pull-to-refresh header, so row 1 maps to questionTypes index
                // 0. The versionId travels under the extra key "type", which the next screen reads
                // back as its version.
                MyQuestionActivity2.start(context,stuId,versionId,questionTypes.get(position-1).getQuestionTypeId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only back_layout is registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.back_layout:
                goBack();
                break;

            default:
                break;
        }
    }

    //弹出popupWindow
    private void showCoursePopup() {
        // Inflated with a null parent because the view becomes the PopupWindow's content, not part
        // of the activity layout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom,null);

        ListView listView = (ListView) contentView.findViewById(R.id.popup_floor_listview);
        // The popup's plain ListView has no header row, so position indexes courses directly,
        // unlike the offset used in the main list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: tapping the second row sets the title to courses.get(1)'s title, stores
                // its versionId, reloads types and hides the popup.
                courseTitleView.setText(courses.get(position).getTitle());
                versionId = courses.get(position).getVersionId();
                loadQuestionTypes();
                toggleCoursePopup();
            }
        });

        // Tapping pop_layout dismisses the window directly, without going through
        // toggleCoursePopup.
        LinearLayout popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyQuestionActivity.this.popupWindow.dismiss();
            }
        });

        // courseAdapter exists only from here on, which is why loadCourses checks it for null
        // before notifying.
        courseAdapter = new CourseTitleAdapter(context,courses);
        listView.setAdapter(courseAdapter);

        // MATCH_PARENT in both directions makes the popup cover the screen, so taps on its
        // background reach pop_layout.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        // Gives the window a background so that, together with outside-touchable and focusable,
        // touches outside it and the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_anim);

        // The window is attached through topBarRootLayout's window token and placed with bottom
        // gravity at zero offset.
        popupWindow.showAtLocation(topBarRootLayout, Gravity.BOTTOM,0,0);

    }

    //popupWindow弹出或消失
    private void toggleCoursePopup() {
        // Focus is dropped on hide and restored before show, so the shown popup can take touches
        // and the back key.
        if (popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        } else {
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(topBarRootLayout, Gravity.BOTTOM,0,0);
        }
    }

    //根据学生ID获取所在的课程
    private void loadCourses() {
        // Requests the courses for the current stuId; the result feeds both the popup and the
        // first type load.
        String coursesByStdIdUrl = ApiConfig.coursesByStdIdUrl;
        RequestParams params = new RequestParams();
        params.put("studentId",stuId);
        apiClient.post(coursesByStdIdUrl,params,new ResponseCallback(){
            @Override
            public void onSuccess(String response) {
                try {
                    if (null != response) {
                        // The parser is a shared instance, so getMessage and getDataJson read what
                        // this parseResponse call just stored and must follow it directly.
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                // Code 0 shows the server's own message and changes nothing else.
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                break;

                            case 1:
                                String dataJson = ResponseParser.getInstance().getDataJson();
                                // Appends rather than replaces, and only onCreate calls this, so
                                // the list fills once; a popup already open is refreshed. If it
                                // comes back empty, no course is selected and no types are
                                // requested.
                                courses.addAll(JSON.parseArray(dataJson,CourseBean.class));
                                if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
                                // The first course is selected automatically, so the screen shows
                                // types without the user opening the popup.
                                if (courses.size() > 0) {
                                    courseTitleView.setText(courses.get(0).getTitle());
                                    versionId = courses.get(0).getVersionId();
                                    loadQuestionTypes();
                                }
                                break;

                            case 4:
                                // Codes 4 and 110 both show a message and call
                                // LoginActivity.logoutAndRestart; 110 uses a fixed text instead of
                                // the server message.
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;

                            case 110:
                                CommonUtils.showToast(context,"用户不存在");
                                LoginActivity.logoutAndRestart(context);
                                break;

                            default:
                                // Any other code is ignored, with no message shown.
                                break;
                        }
                    } else {
                        // A null body is treated as a server error with a generic retry message.
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing, including malformed JSON, ends in the same
                    // generic error message.
                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    // Shows the failure content passed by the client; errors while showing it are
                    // only printed.
                    CommonUtils.showServerError(context, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //加载题型列表
    private void loadQuestionTypes() {
        // Posts both stuId and the current versionId, so the types always match the course named
        // in the title.
        String questionTypesUrl = ApiConfig.questionLibTypesAndCountsUrl;
        RequestParams params = new RequestParams();
        params.put("studentId",stuId);
        params.put("versionId",versionId);
        apiClient.post(questionTypesUrl,params,new ResponseCallback(){
            @Override
            public void onSuccess(String response) {
                try {
                    if (null != response) {
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                break;

                            case 1:
                                String dataJson = ResponseParser.getInstance().getDataJson();
                                List<QuestionTypeBean> allTempList = JSON.parseArray(dataJson,QuestionTypeBean.class);

                                // Replacing in place keeps questionTypeAdapter bound to the same
                                // list object.
                                questionTypes.clear();
                                questionTypes.addAll(allTempList);
                                if (questionTypes.size() <= 0) {
                                    // The empty view is inflated and attached once; the list then
                                    // shows it on its own whenever questionTypes is empty.
                                    if (null == emptyView) {
                                        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty,null);
                                        questionListView.setEmptyView(emptyView);
                                    }
                                }
                                questionTypeAdapter.notifyDataSetChanged();
                                break;

                            case 4:
                                CommonUtils.showToast(context,ResponseParser.getInstance().getMessage());
                                LoginActivity.logoutAndRestart(context);
                                break;

                            case 110:
                                CommonUtils.showToast(context,"用户不存在");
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
                    // Runs on every path, including the null-body and exception paths, so the pull
                    // indicator always stops after a response.
                    questionListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    // On failure the indicator is stopped before the error is shown.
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

    @Override
    public void goBack() {
        // Delegates to ClickBaseActivity with no extra work.
        super.goBack();
    }
}
