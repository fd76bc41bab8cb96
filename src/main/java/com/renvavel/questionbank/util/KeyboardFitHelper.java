/*
 * Resizes an activity's root content view while the soft keyboard is up, for windows where the
 * system does not resize it. A global layout listener compares the window's visible frame with the
 * root view's height after every layout pass. The content's layout height is set to the visible
 * height, or back to match_parent once the keyboard is gone.
 */
package com.renvavel.questionbank.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）界面弹出软键盘时，把内容缩到键盘上方，输入框不被遮住
 */
public class KeyboardFitHelper {

    /**
     * The first child of android.R.id.content, meaning the layout the activity set as its content
     * view.
     */
    private final View content;
    /**
     * The last visible height acted on. It starts at 0, so the first layout pass always applies a
     * height.
     */
    private int usableHeight;

    public static void assistActivity(Activity activity) {
        // No reference is kept: the listener registered on the view tree holds the instance alive
        // for as long as the view exists.
        new KeyboardFitHelper(activity);
    }

    private KeyboardFitHelper(Activity activity) {
        content = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = visible.bottom - visible.top;
        // Skipping unchanged heights stops requestLayout from setting off another layout pass, and
        // so another resize, endlessly.
        if (height != usableHeight) {
            int fullHeight = content.getRootView().getHeight();
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // 不可见部分超过四分之一时认为键盘弹出
            params.height = fullHeight - height > fullHeight / 4 ? height : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            usableHeight = height;
        }
    }
}
