/*
 * Stores the application context once the process starts, so code without a context can reach it;
 * getContext returns null before onCreate runs.
 */
package com.renvavel.questionbank.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局上下文
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
