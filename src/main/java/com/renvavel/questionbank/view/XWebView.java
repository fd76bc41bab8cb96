/*
 * WebView that never consumes touch events, so taps on option content reach the view that contains
 * it.
 */
package com.renvavel.questionbank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 选项内容用的 WebView：不处理触摸，点击交给所在的选项行
 */
public class XWebView extends WebView {

    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false tells the framework the event was not handled, so it goes on to the
        // parent's onTouchEvent.
        return false;
    }
}
