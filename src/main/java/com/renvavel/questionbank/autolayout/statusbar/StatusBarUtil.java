package com.renvavel.questionbank.autolayout.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏设置
 */
public class StatusBarUtil {

    private static final int STATUS_BAR_COLOR = Color.parseColor("#3F8FE0");

    /**
     * 状态栏着色；topView 不为空时给它留出状态栏的高度
     */
    public static void applyStatusBar(Activity activity, View topView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(STATUS_BAR_COLOR);
        }
        if (topView != null) {
            topView.setPadding(topView.getPaddingLeft(), getStatusBarHeight(activity),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下；view 不为空时给它留出状态栏的高度
     */
    public static void setTranslucentForView(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), getStatusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
