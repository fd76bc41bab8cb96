/*
 * Routes the system back key through goBack, which finishes the activity, so one subclass override
 * governs both.
 */
package com.renvavel.questionbank.activity;

import com.renvavel.questionbank.autolayout.AutoLayoutActivity;

/**
 * 所有界面的基类
 */
public class BaseActivity extends AutoLayoutActivity {

    /**
     * 返回上一步
     */
    public void goBack() {
        // 返回上一步
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack(); // 返回上一步
    }
}
