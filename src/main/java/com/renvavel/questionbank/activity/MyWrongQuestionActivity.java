/*
 * Shows a student's wrong-question categories for one course version, with a popup for switching
 * course. onCreate reads the student id from the intent, builds the views, then calls loadCourses.
 * When courses arrive, the first one becomes current: its title and versionId are set, and
 * loadQuestionTypes fetches the type list for that version. Tapping the title opens a course
 * popup. Picking a course there replaces versionId and reloads the types, and pulling down reloads
 * them for the current version. Tapping a type opens MyWrongQuestionActivity2 with the student id,
 * the current versionId and that type's id.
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
import com.renvavel.questionbank.bean.CourseBean;
import com.renvavel.questionbank.bean.QuestionTypeBean;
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

public class MyWrongQuestionActivity extends ClickBaseActivity {

    private Context context;
    private ApiClient apiClient;

    /**
     * The id travels under the "stuId" key. onCreate checks for that key before reading it, so a
     * missing extra leaves studentId as the empty string, and that empty value is still posted to
     * the server.
     */
    public static void start(Context context, String stuId) {
        Intent starter = new Intent(context, MyWrongQuestionActivity.class);
        starter.putExtra("stuId", stuId);
        context.startActivity(starter);
    }

    private LinearLayout backLayout;

    private RelativeLayout rootLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    /**
     * Created lazily by showPopup on the first title tap and reused afterwards. togglePopup
     * dereferences it, so it must not run before this is set; the title listener ensures that by
     * checking for null first.
     */
    private PopupWindow popupWindow;
    /**
     * Null until the popup is first built, which is why loadCourses checks it before notifying.
     */
    private CourseTitleAdapter courseAdapter;

    /**
     * Backing list shared with questionTypeAdapter. loadQuestionTypes clears and refills this same
     * object rather than assigning a new list, so the adapter keeps seeing it.
     */
    private List<QuestionTypeBean> questionTypes = new ArrayList<>();
    private QuestionTypeAdapter questionTypeAdapter;

    private PullToRefreshListView listView;
    private String studentId = "";

    /**
     * Filled by loadCourses, which runs only from onCreate, and handed to the course adapter, so
     * popup row positions index straight into it.
     */
    private List<CourseBean> courses = new ArrayList<>();

    /**
     * versionId of the current course. It stays empty until the first course arrives and is read
     * by loadQuestionTypes and by the type click that opens the per-type list.
     */
    private String versionId = "";

    /**
     * Inflated at most once, the first time a type list comes back empty, and then left attached
     * to listView.
     */
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wrong_que);
        context = MyWrongQuestionActivity.this;
        apiClient = new ApiClient(context);
        if (getIntent().hasExtra("stuId")) {
            studentId = getIntent().getStringExtra("stuId");
        }
        // Views must exist before loadCourses runs, because its success path writes titleText and
        // may call loadQuestionTypes, which uses questionTypeAdapter and listView.
        initViews();
        loadCourses();
    }


    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(MyWrongQuestionActivity.this, null);
    }

    private void initViews() {
        ViewStub titleStub = (ViewStub) findViewById(R.id.viewstub_3);
        // The title bar lives in a stub, so back_layout and top_bar_3_tv can only be found after
        // inflate().
        titleStub.inflate();
        rootLayout = (RelativeLayout) findViewById(R.id.top_bar_root_layout);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        ((TextView)findViewById(R.id.top_bar_3_tv)).setText("我的错题集");

        ViewStub rightStub = (ViewStub) findViewById(R.id.right_layout_vs);
        rightStub.inflate();

        titleLayout = (LinearLayout) findViewById(R.id.top_bar_1_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap builds and shows the popup; later taps only show or hide the
                // existing window.
                if (popupWindow == null) {
                    showPopup();
                } else {
                    togglePopup();
                }
            }
        });

        titleText = (TextView) findViewById(R.id.top_bar_1_tv);
        questionTypeAdapter = new QuestionTypeAdapter(context, questionTypes);
        listView = (PullToRefreshListView) findViewById(R.id.my_wrong_que_ptr);
        listView.setAdapter(questionTypeAdapter);
        listView.setScrollingWhileRefreshingEnabled(false);
        // Only pull-down is enabled because the type list for a version is fetched whole, with no
        // page parameter.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    loadQuestionTypes();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the pull-to-refresh header
                MyWrongQuestionActivity2.start(context, studentId, versionId, questionTypes.get(position - 1).getQuestionTypeId());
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

    /**
     * Builds the course picker over courses and shows it at the bottom of rootLayout. A row tap
     * makes that course current: it sets the title and versionId, reloads the question types for
     * that version and hides the popup. Tapping pop_layout dismisses the window directly, and the
     * next title tap then shows it again through togglePopup.
     */
    private void showPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom, null);
        ListView courseListView = (ListView) contentView.findViewById(R.id.popup_floor_listview);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleText.setText(courses.get(position).getTitle());
                versionId = courses.get(position).getVersionId();
                loadQuestionTypes();
                togglePopup();
            }
        });
        LinearLayout popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        courseAdapter = new CourseTitleAdapter(context, courses);
        courseListView.setAdapter(courseAdapter);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // content dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Focus is switched off before dismissing and on before showing, so the window holds focus
     * only while it is visible.
     */
    private void togglePopup() {
        if (popupWindow.isShowing()) {
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        } else {
            popupWindow.setFocusable(true);
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Fetches the student's courses. On code 1 the parsed list is appended to courses, and the
     * first entry becomes current, which triggers the first loadQuestionTypes. Codes 4 and 110
     * show a message and log the user out, code 0 only shows the server message, and other codes
     * are ignored. A null response or any exception while handling it shows a generic server
     * error.
     */
    private void loadCourses() {
        String url = ApiConfig.coursesByStdIdUrl;
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        apiClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response != null) {
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                break;
                            case 1:
                                String json = ResponseParser.getInstance().getDataJson();
                                List<CourseBean> list = JSON.parseArray(json, CourseBean.class);
                                courses.addAll(list);
                                // a popup opened before the list arrived shows it too
                                if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
                                // With an empty course list nothing is selected, versionId stays
                                // empty and no types are requested, so the type list stays blank.
                                if (courses.size() > 0) {
                                    titleText.setText(courses.get(0).getTitle());
                                    versionId = courses.get(0).getVersionId();
                                    loadQuestionTypes();
                                }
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
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                try {
                    CommonUtils.showServerError(context, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the types and counts for studentId and the current versionId. On code 1 the list is
     * replaced rather than appended, so switching course or refreshing never mixes versions. The
     * refresh indicator is ended in the finally block, in onFailure and in onFinish.
     */
    private void loadQuestionTypes() {
        String url = ApiConfig.wrongQuestionLibTypesAndCountUrl;
        RequestParams params = new RequestParams();
        params.put("studentId", studentId);
        params.put("versionId", versionId);
        apiClient.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response != null) {
                        switch (ResponseParser.getInstance().parseResponse(response)) {
                            case 0:
                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                break;
                            case 1:
                                String json = ResponseParser.getInstance().getDataJson();
                                List<QuestionTypeBean> list = JSON.parseArray(json, QuestionTypeBean.class);
                                questionTypes.clear();
                                questionTypes.addAll(list);
                                // Only the first empty result creates the empty view; later empty
                                // results rely on the one already set on listView.
                                if (questionTypes.size() <= 0) {
                                    if (emptyView == null) {
                                        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
                                        listView.setEmptyView(emptyView);
                                    }
                                }
                                questionTypeAdapter.notifyDataSetChanged();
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
