/*
 * Lets a student change their password. start passes the student id, and onCreate reads it. The
 * submit button runs the form checks in changePassword before posting the old and new passwords. A
 * successful reply closes the main screen, clears the stored user info and opens the login screen,
 * so the user has to sign in again. The header back bar and the system back key both go through
 * the overridden goBack, which asks for confirmation whenever any field holds text.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;
import com.renvavel.questionbank.util.UserInfoManager;
import com.renvavel.questionbank.view.ConfirmDialog;

public class EditPWActivity extends ClickBaseActivity implements View.OnTouchListener {
    private Context context;
    private ApiClient requestHelper;

    /**
     * Keeps its initial value unless the launching Intent carried "stuId"; it is sent as studentId
     * in the request.
     */
    private String studentId = ""; // 用户id

    private LinearLayout backLayout; // 后退栏
    private Button submitButton; // 提交按钮
    private EditText oldPwEdit;
    private EditText newPwEdit;
    private EditText confirmPwEdit;
    private ScrollView scrollView;

    /**
     * Built on the first goBack that finds text in a field, then reused on later calls.
     */
    private ConfirmDialog discardDialog;

    /**
     * Puts the student id under the "stuId" key that onCreate checks.
     */
    public static void start(Context context, String stuId) {
        Intent intent = new Intent(context, EditPWActivity.class);
        intent.putExtra("stuId", stuId);
        context.startActivity(intent);
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(this, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pw);
        context = this;
        requestHelper = new ApiClient(context);

        if (getIntent().hasExtra("stuId")) {
            studentId = getIntent().getStringExtra("stuId");
        }

        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // The title bar lives in a ViewStub, so it must be inflated before back_layout and
        // top_bar_3_tv can be found.
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_3);
        viewStub.inflate(); // 加载标题
        // 标题后退栏
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        // 标题
        TextView titleTv = (TextView) findViewById(R.id.top_bar_3_tv);
        titleTv.setText("修改密码");

        submitButton = (Button) findViewById(R.id.submit_pw_btn);
        submitButton.setOnClickListener(this);
        oldPwEdit = (EditText) findViewById(R.id.old_pw);
        newPwEdit = (EditText) findViewById(R.id.pw_1);
        confirmPwEdit = (EditText) findViewById(R.id.pw_2);
        scrollView = (ScrollView) findViewById(R.id.view_scroll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 标题后退
            case R.id.back_layout:
                goBack();
                break;

            // 表单提交
            case R.id.submit_pw_btn:
                changePassword();
                break;
        }
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // 表单验证
        String oldPw = oldPwEdit.getText().toString().trim();
        // Fields are trimmed, so input of only spaces counts as empty. Checks stop at the first
        // failure, in this order: old password empty, new empty, confirmation empty, new and
        // confirmation differ, new equals old. Each failure shows one toast and sends nothing.
        if (oldPw.isEmpty()) {
            CommonUtils.showToast(context, "请填写旧密码");
        } else {
            String newPw = newPwEdit.getText().toString().trim();
            if (newPw.isEmpty()) {
                CommonUtils.showToast(context, "请填写新密码");
            } else {
                String confirmPw = confirmPwEdit.getText().toString().trim();
                if (confirmPw.isEmpty()) {
                    CommonUtils.showToast(context, "请再次填写新密码");
                } else {
                    // 检测两次密码是否一致
                    if (!newPw.equals(confirmPw)) {
                        CommonUtils.showToast(context, "两次密码不一致");
                    } else if (oldPw.equals(newPw)) {
                        // Example: old "abc", new "abc" and confirmation "abc" pass the match
                        // check and stop here.
                        CommonUtils.showToast(context, "新旧密码一致");
                    } else {
                        // 发送修改密码的请求
                        String url = ApiConfig.updatePasswordUrl;
                        // Both passwords are sent as the trimmed strings checked above.
                        RequestParams params = new RequestParams();
                        params.put("studentId", studentId);
                        params.put("newPassword", newPw);
                        params.put("oldPassword", oldPw);

                        requestHelper.post(url, params, new ResponseCallback() {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                try {
                                    if (response != null) {
                                        switch (ResponseParser.getInstance().parseResponse(response)) {
                                            case 0:
                                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());

                                                break;

                                            case 1:
                                                //关闭主页面
                                                if (MainActivity.instance != null) {
                                                    MainActivity.instance.finish();
                                                }
                                                //清空用户信息
                                                UserInfoManager.getInstance().clearUserInfo();

                                                //跳转到登陆页面
                                                Intent intent = new Intent(context, LoginActivity.class);
                                                // Login is started before this screen calls finish,
                                                // so the login screen takes its place.
                                                startActivity(intent);
                                                //关闭自身界面
                                                finish();
                                                break;

                                            case 4:
                                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                                // Statuses 4 and 110 both show a toast, then log out
                                                // and restart through LoginActivity.
                                                LoginActivity.logoutAndRestart(context);

                                                break;

                                            case 110:
                                                CommonUtils.showToast(context, "用户不存在");
                                                LoginActivity.logoutAndRestart(context);

                                                break;
                                        }

                                    } else {
                                        // A null body is treated as a server error, the same as an
                                        // exception while handling the reply.
                                        CommonUtils.showServerError(context, "链接服务器错误，请重试");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtils.showServerError(context, "链接服务器错误，请重试");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, String strMsg) {
                                super.onFailure(t, strMsg);
                                try {
                                    CommonUtils.showServerError(context, strMsg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Closes at once only when all three trimmed fields are empty. Otherwise it shows the discard
     * dialog, whose positive button dismisses it and finishes the activity.
     */
    @Override
    public void goBack() {
        String oldPw = oldPwEdit.getText().toString().trim();
        String newPw = newPwEdit.getText().toString().trim();
        String confirmPw = confirmPwEdit.getText().toString().trim();
        if (oldPw.isEmpty() && newPw.isEmpty() && confirmPw.isEmpty()) {
            super.goBack();
        } else {
            if (discardDialog == null) {
                discardDialog = new ConfirmDialog(context);
                discardDialog.setMessage("放弃本次修改？");
                discardDialog.setPositiveText("放弃");
                discardDialog.setCancelText("取消");
                discardDialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before finish, so the dialog is not left attached to a closing
                        // window.
                        discardDialog.dismiss();
                        finish();
                    }
                });
            }
            discardDialog.show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scrollToBottom();
        return false;
    }

    private void scrollToBottom() {
        // A new Handler posts the scroll 400 ms later; scrolling to y equal to getHeight moves as
        // far down as the content allows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 400);
    }
}
