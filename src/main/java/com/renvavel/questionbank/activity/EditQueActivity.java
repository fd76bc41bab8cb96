/*
 * Lets a user either post a new question or reply to an existing one, choosing labels, request
 * fields and endpoint from the integer type passed through start. start puts userId, queId and
 * type into the Intent, and onCreate reads them back before initViews, so the type switch there
 * sees the right value. submit posts the trimmed text with ApiClient and acts on the parsed result
 * flag. Clicks on the back area and the submit button pass through a shared 500 ms throttle in
 * onClick, and goBack asks for confirmation only when unsent text exists.
 */
package com.renvavel.questionbank.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.config.ApiConfig;
import com.renvavel.questionbank.net.ApiClient;
import com.renvavel.questionbank.net.RequestParams;
import com.renvavel.questionbank.net.ResponseCallback;
import com.renvavel.questionbank.util.CommonUtils;
import com.renvavel.questionbank.util.ResponseParser;

import java.util.Calendar;

/**
 * 提问界面
 */

public class EditQueActivity extends ClickBaseActivity{

    private Context context;
    private ApiClient httpClient;

    //点击频率过快的拦截
    private static int minClickInterval = 500;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click pass.
     * Rejected clicks do not update it: with clicks at 1000, 1400 and 1501 ms, the second is
     * dropped (400 is not over 500) and the third passes (501 is).
     */
    private long lastClickTime = 0;

    private LinearLayout backLayout;
    private TextView topBarText;
    private TextView tipText;
    private EditText editText;
    private TextView numText;
    private Button submitButton;
    //界面滚动要处理
    private ScrollView scrollView;

    /**
     * Both ids default to empty strings and stay so when the launching Intent has no userId extra;
     * queId is only sent for replies.
     */
    private String userId = "";
    private String queId = "";
    /**
     * 1 selects question mode and 2 selects reply mode in initViews and submit; the default 0
     * leaves the layout's own texts and makes submit do nothing.
     */
    private int type = 0;

    /**
     * Built on the first goBack and reused on later calls, so its listeners are attached once.
     */
    private Dialog exitDialog;

    /**
     * Callers pass type 1 or 2 for the screen to send anything; the three extras are read back in
     * onCreate.
     */
    public static void start(Context context, String userId,
                             String queId, int type) {
        Intent intent = new Intent(context, EditQueActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("queId", queId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_que);
        context = this;
        httpClient = new ApiClient(context);
        // The three extras are read together, guarded only by the userId key; an Intent built by
        // start always carries all of them.
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
            queId = getIntent().getStringExtra("queId");
            type = getIntent().getIntExtra("type", 0);
        }
        // Runs after the extras are read, since its switch on type picks the title, tip and hint.
        initViews();
    }

    private void initViews() {
        ((ViewStub) findViewById(R.id.viewstub_3)).inflate();
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        topBarText = (TextView) findViewById(R.id.top_bar_3_tv);
        tipText = (TextView) findViewById(R.id.tip_tv);
        numText = (TextView) findViewById(R.id.num_tv);
        editText = (EditText) findViewById(R.id.edit_que_et);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 200 characters remain, e.g. 15 typed characters give 185; it
                // is only refreshed after an edit, so until then the layout's initial text shows.
                numText.setText("还有" + (200 - s.length()) + "字");
            }
        });
        // Returning false lets the EditText still handle the touch itself (focus, cursor) while a
        // delayed scroll is queued.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                return false;
            }
        });

        // Types other than 1 and 2 leave the views unchanged.
        switch (type) {
            case 1:
                topBarText.setText("提问");
                tipText.setText(  "提示:您输入的提问经审核之后才能显示");
                editText.setHint("请输入您要提问的问题");
                break;
            case 2:
                topBarText.setText("回复");
                tipText.setText(  "提示:您输入的回复经审核之后才能显示");
                editText.setHint("请输入您要回复的内容");
                break;
        }

        submitButton = (Button) findViewById(R.id.edit_que_submit_btn);
        submitButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.view_scroll);
    }

    private void scrollToBottom(){
        // The Handler is bound to the main thread's looper here and runs the scroll 400 ms later;
        // smoothScrollTo clamps the target to the scrollable range, so passing the view's own
        // height moves toward the bottom.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getHeight());
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        // The interval check covers every click handled here, so accepted clicks on back or submit
        // are always more than 500 ms apart.
        final long currentTime=Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > minClickInterval) {
            lastClickTime = currentTime;
        } else {
            return;
        }
        switch (v.getId()) {
            case R.id.back_layout:
                goBack();
                break;
            case R.id.edit_que_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // With type 0 nothing happens at all, not even the empty-text toast.
        if (type > 0) {
            String text = editText.getText().toString().trim();
            // Text is trimmed first, so input of only spaces counts as empty.
            if (text.isEmpty()) {
                CommonUtils.showToast(context, "请填写内容");
            } else {
                String api = "";
                RequestParams params = new RequestParams();
                // studentId is sent in both modes; the switch adds the mode's own fields and picks
                // the endpoint.
                params.put("studentId",userId);
                switch (type) {
                    case 1:
                        params.put("questionTitle",text);
                        api = ApiConfig.addQuestionUrl;
                        break;
                    case 2:
                        params.put("questionId",queId);
                        params.put("answerMsg",text);
                        api = ApiConfig.submitAnswerUrl;
                        break;
                }
                httpClient.post(api, params,
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(String responseBody) {
                                super.onSuccess(responseBody);
                                try{
                                    if(responseBody != null){
                                        int flag = ResponseParser.getInstance().parseResponse(responseBody);
                                        // Flags 110 and 4 clear the session through
                                        // logoutAndRestart, which finishes this activity; flag 1
                                        // shows the message and closes the editor; flag 0 shows
                                        // the message and keeps the text for another try; other
                                        // flags do nothing.
                                        switch (flag){
                                            case 110:
                                                CommonUtils.showToast(context, "用户不存在");
                                                LoginActivity.logoutAndRestart(context);
                                                break;
                                            case 4:
                                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                                LoginActivity.logoutAndRestart(context);
                                                break;
                                            case 1:
                                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                                EditQueActivity.this.finish();
                                                break;
                                            case 0:
                                                CommonUtils.showToast(context, ResponseParser.getInstance().getMessage());
                                                break;
                                        }
                                    }else{
                                        // A null body and any exception while handling the result
                                        // both end in the same connection error prompt.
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
                                    // The failure content from the network layer is passed
                                    // straight to the error prompt.
                                    CommonUtils.showServerError(context, content);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void goBack() {
        // The dialog is built on the first call even when the text is empty, and kept for reuse.
        if(exitDialog == null){
            exitDialog = new Dialog(context, R.style.dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_answer, null);
            TextView textView = (TextView) view.findViewById(R.id.dialog_answer_tip);
            textView.setText("是否放弃本次编辑？");
            Button exitButton = (Button) view.findViewById(R.id.exit_btn);
            exitButton.setText("放弃");
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the dialog before finishing, so the activity does not go
                    // away with it still showing.
                    exitDialog.dismiss();
                    EditQueActivity.this.finish();
                }
            });
            Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.setContentView(view);
            Window dialogWindow = exitDialog.getWindow();
            // Clearing the decor padding and setting the width to MATCH_PARENT makes the dialog
            // span the full screen width, with height fitting its content.
            dialogWindow.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // Trimmed as in submit, so whitespace-only input leaves through the base goBack without
        // asking.
        String text = editText.getText().toString().trim();
        if(text.isEmpty()){
            super.goBack();
        }else{
            exitDialog.show();
        }
    }
}
