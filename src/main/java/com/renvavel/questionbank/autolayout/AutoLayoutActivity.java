/*
 * Activity base whose layout-id setContentView calls onAutoLayoutReady right after the layout is
 * set; the View-based overloads do not call it.
 */
package com.renvavel.questionbank.autolayout;

import android.support.v4.app.FragmentActivity;

/**
 * 界面基类：布局设置完成后回调 onAutoLayoutReady，子类在其中处理状态栏等
 */
public class AutoLayoutActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onAutoLayoutReady();
    }

    /**
     * 布局已设置
     */
    protected void onAutoLayoutReady() {
    }
}
