/*
 * Shows an account and password form whose controls only toggle password visibility or open
 * MainActivity; nothing here sends a request. onCreate sets the layout and wires listeners in
 * initViews, and onClick dispatches by view id.
 */
package com.renvavel.questionbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.questionbank.R;
import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;
import com.renvavel.questionbank.net.ApiClient;

public class ForgetPasswordActivity extends ClickBaseActivity {

    private Context context;
    private ApiClient httpClient;
    private Intent intent;
    private EditText accountEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private ImageView passwordShowIcon;
    private TextView forgetPasswordText;
    /**
     * Starts false, matching a hidden password; read and flipped on each eye icon tap.
     */
    private boolean showPassword = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        context = this;
        httpClient = new ApiClient(context);
        initViews();
    }

    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        // Applied once the base class reports its layout ready, making the status bar translucent
        // over this screen.
        StatusBarUtil.setTranslucentForView(this, null);
    }

    private void initViews() {
        accountEditText = (EditText) findViewById(R.id.account_number_et);
        passwordEditText = (EditText) findViewById(R.id.password_et);

        passwordShowIcon = (ImageView) findViewById(R.id.password_show_iv);
        passwordShowIcon.setOnClickListener(this);
        forgetPasswordText = (TextView) findViewById(R.id.forget_password_tv);
        forgetPasswordText.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.login_ok);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_show_iv:
                // Each tap flips showPassword and swaps the field's input type between the two
                // values below.
                if(showPassword){
                    showPassword = false;
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else{
                    showPassword = true;
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.forget_password_tv:
                // Both this link and the confirm button open MainActivity; only the button
                // finishes this screen, so after the link, going back from MainActivity returns
                // here.
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.login_ok:
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
