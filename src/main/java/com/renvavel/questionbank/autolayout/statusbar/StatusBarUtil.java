/*
 * Colours the status bar or makes it translucent, and can pad a view down by the status bar's
 * height so its content is not drawn under the bar. Both entry points share padForStatusBar.
 */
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
        // Colouring the status bar needs API 21, so on older devices only the padding is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(STATUS_BAR_COLOR);
        }
        padForStatusBar(activity, topView);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下；view 不为空时给它留出状态栏的高度
     */
    public static void setTranslucentForView(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        padForStatusBar(activity, view);
    }

    private static void padForStatusBar(Activity activity, View view) {
        if (view != null) {
            // Looks up the platform's status bar height by resource name; if it is absent, id is 0
            // and the top padding becomes 0.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // Replaces, rather than adds to, the view's existing top padding; the other sides stay
            // as they were.
            view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
