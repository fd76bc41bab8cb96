/*
 * Requires subclasses to implement onClick and applies the status bar style when onAutoLayoutReady
 * is called.
 */
package com.renvavel.questionbank.activity;

import android.view.View;

import com.renvavel.questionbank.autolayout.statusbar.StatusBarUtil;

/**
 * 所有可点击响应界面的基类
 */
public abstract class ClickBaseActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onAutoLayoutReady() {
        super.onAutoLayoutReady();
        StatusBarUtil.applyStatusBar(this, null);
    }
}
