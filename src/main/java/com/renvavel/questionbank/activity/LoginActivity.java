/*
 * Signs a student in: the school list is fetched when the screen opens, the user picks a school
 * from a bottom popup, then enters a student number and password. login checks school, account and
 * password in that order and posts them; on flag 1 it saves the first returned user record and
 * opens MainActivity. The schools list is shared by loadSchools, which fills it, and the popup's
 * adapter, which shows it, so the fetch and the first popup can happen in either order. The static
 * logoutAndRestart lets other screens clear local data and come back here, and back from this
 * screen ends the process.
 */
package com.renvavel.questionbank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.R;
import com.renvavel.questionbank.adapter.SchoolAdapter;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.bean.SchoolBean;
import com.renvavel.questionbank.bean.UserInfoBean;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.AnswerDbHelper;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.util.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */

public class LoginActivity extends ClickBaseActivity implements View.OnTouchListener {

    private Context context;
    private ApiClient httpClient;
    private Intent intent;
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private ImageView passwordShowIcon;
    private TextView forgetPasswordText;
    private boolean showPassword = false;

    //学校选择相关
    private TextView schoolText;
    /**
     * Only its window matters: showAtLocation places the popup at the bottom of that window.
     */
    private View anchorView;
    /**
     * Created on the first school tap and kept; later taps only show or hide it.
     */
    private PopupWindow schoolPopup;
    private SchoolAdapter schoolAdapter;
    /**
     * The same list instance is handed to SchoolAdapter, so entries added in loadSchools appear
     * once notifyDataSetChanged runs.
     */
    private List<SchoolBean> schools = new ArrayList<SchoolBean>();

    /**
     * Empty until a school is picked; login refuses to go on while it is empty.
     */
    private String schoolId = "";

    private ScrollView scrollView;

    /**
     * 退出登录
     * @param context 上下文
     */
    public static void logoutAndRestart(Context context){
        // Local answer data and stored user info are cleared before the login screen starts. The
        // context must be an Activity, since it is cast to call finish, which closes the calling
        // screen behind the new login screen.
        new AnswerDbHelper(context).clearAll();
        UserInfoManager.getInstance().clearUserInfo();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        httpClient = new ApiClient(context);

        initViews();

        // Fetched right after the views exist; if the popup opens before the response arrives it
        // shows an empty list until the callback refreshes it.
        loadSchools();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.setTranslucentForView(this, null);
    }

    private void initViews() {
        accountEditText = (EditText) findViewById(R.id.account_number_et);
        // Touching either field queues a scroll to the bottom through onTouch.
        accountEditText.setOnTouchListener(this);
        passwordEditText = (EditText) findViewById(R.id.password_et);
        passwordEditText.setOnTouchListener(this);

        passwordShowIcon = (ImageView) findViewById(R.id.password_show_iv);
        passwordShowIcon.setOnClickListener(this);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_tv);
        forgetPasswordText.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login_ok);
        loginButton.setOnClickListener(this);

        schoolText = (TextView) findViewById(R.id.select_school);
        schoolText.setOnClickListener(this);
        anchorView = findViewById(R.id.view);

        scrollView = (ScrollView) findViewById(R.id.view_scroll);
    }

    /**
     * 滚动界面到底部
     */
    private void scrollToBottom(){
        // Runs 400 ms later on the main thread's looper; smoothScrollTo clamps its target, so the
        // view's own height scrolls toward the bottom.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_school:
                //收起输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the popup appears, using the tapped view's window
                // token.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                // The first tap builds and shows the popup; each later tap shows or hides it.
                if(schoolPopup == null){
                    showSchoolPopup();
                }else{
                    toggleSchoolPopup();
                }
                break;
            case R.id.password_show_iv:
                // Each tap flips showPassword and switches between masked and visible password
                // text.
                if(showPassword){
                    showPassword = false;
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    showPassword = true;
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // The cursor is put back at the end after the input type changes, so typing
                // continues after the existing text.
                passwordEditText.setSelection(passwordEditText.getText().length());
                break;
            case R.id.forget_password_tv:
                intent = new Intent(context, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_ok:
                login();
                break;
        }
    }

    private void showSchoolPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_floor_bottom, null);
        ((TextView) contentView.findViewById(R.id.pop_title)).setText("学校");
        ListView lv = (ListView) contentView.findViewById(R.id.popup_floor_listview);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Name and id are read from the same list the adapter shows, so the position maps
                // directly; choosing a school then hides the popup through the toggle.
                schoolText.setText(schools.get(position).getSchoolName());
                schoolId = schools.get(position).getSchoolId();
                toggleSchoolPopup();
            }
        });
        ((LinearLayout) contentView.findViewById(R.id.pop_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the popup's outer layout close it without changing the chosen school.
                schoolPopup.dismiss();
            }
        });
        schoolAdapter = new SchoolAdapter(context, schools);
        lv.setAdapter(schoolAdapter);
        // The popup covers the whole window; with a background drawable set, outside-touchable and
        // focusable on, outside touches and the back key can dismiss it.
        schoolPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        schoolPopup.setOutsideTouchable(true);
        schoolPopup.setAnimationStyle(R.style.pop_anim);
        schoolPopup.setBackgroundDrawable(new BitmapDrawable());
        schoolPopup.setFocusable(true);
        schoolPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    private void toggleSchoolPopup() {
        if (schoolPopup.isShowing()) {
            // Focusable is turned off when hiding and back on when showing, so the popup takes key
            // input only while visible.
            schoolPopup.setFocusable(false);
            schoolPopup.dismiss();
        } else {
            schoolPopup.setFocusable(true);
            schoolPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 加载所有学校信息
     */
    public void loadSchools(){
        // Uses GET with no parameters; the result is handled in the callback below.
        String api = ApiConfig.allSchoolUrl;
        httpClient.get(api,
            new ResponseCallback() {
                @Override
                public void onSuccess(String responseBody) {
                    super.onSuccess(responseBody);
                    try{
                        if(responseBody != null){
                            int flag = ResponseParser.getInstance().parseResponse(responseBody);
                            switch (flag){
                                // Flags 4 and 0 only show the message. Flag 1 appends to schools
                                // without clearing it and refreshes a popup already open. Other
                                // flags are ignored.
                                case 4:
                                    CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                    break;
                                case 1:
                                    String dataJson = ResponseParser.getInstance().getDataJson();
                                    schools.addAll(JSON.parseArray(dataJson, SchoolBean.class));
                                    if (schoolAdapter != null) schoolAdapter.notifyDataSetChanged();
                                    break;
                                case 0:
                                    CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                    break;
                            }
                        }else{
                            // A null body or any exception while parsing shows the same connection
                            // error.
                            CommonUtils.showServerError(context, "链接服务器错误，请重试");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    try{
                        // The failure text from the network layer is shown as given.
                        CommonUtils.showServerError(context, content);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * 登录
     */
    public void login(){
        // Checks run in the order school, account, password and stop at the first missing one with
        // a toast.
        if(schoolId == null || schoolId.isEmpty()){
            CommonUtils.showToast(this, "请选择学校");
        }else{
            String account = accountEditText.getText().toString().trim();
            if(account.equals("")){
                CommonUtils.showToast(this, "请输入学号");
            }else{
                // The password is trimmed like the account, so leading and trailing spaces are not
                // sent.
                String password = passwordEditText.getText().toString().trim();
                if(password.equals("")){
                    CommonUtils.showToast(this, "请输入密码");
                }else{
                    String api = ApiConfig.loginUrl;
                    RequestParams params = new RequestParams();
                    params.put("stdPassword", password);
                    params.put("stdCode", account);
                    params.put("schoolId", schoolId);
                    httpClient.post(api, params,
                            new ResponseCallback() {
                                @Override
                                public void onSuccess(String responseBody) {
                                    super.onSuccess(responseBody);
                                    try{
                                        if(responseBody != null){
                                            int flag = ResponseParser.getInstance().parseResponse(responseBody);
                                            // The server message is shown for every parsed flag;
                                            // only flag 1 goes further.
                                            CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                            switch (flag){
                                                case 1:
                                                    String dataJson = ResponseParser.getInstance().getDataJson();
                                                    List<UserInfoBean> userInfos = JSON.parseArray(dataJson, UserInfoBean.class);
                                                    // Only the first element of the returned array is
                                                    // saved; an empty array makes get(0) throw, which
                                                    // the catch below turns into the connection error.
                                                    UserInfoManager.getInstance().saveUserInfo(userInfos.get(0));

                                                    // MainActivity starts after the user info is saved,
                                                    // and this screen is finished so going back from
                                                    // MainActivity does not return here.
                                                    intent = new Intent(context, MainActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                    break;
                                            }
                                        }else{
                                            CommonUtils.showServerError(context, "链接服务器错误，请重试");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    try{
                                        CommonUtils.showServerError(context, content);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, then System.exit(0) ends the whole process.
        super.onBackPressed();
        try {
            System.exit(0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the field still take focus and place the cursor while the scroll is
        // queued.
        scrollToBottom();
        return false;
    }
}
