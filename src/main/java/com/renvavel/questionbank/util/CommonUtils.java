/*
 * Static helpers shared by the screens: short toasts with a default server-error text, date and
 * countdown formatting, HTML fragments loaded into a WebView against the site address, the app's
 * version code, and reading update info from a server reply. parseUpdateInfo relies on
 * ResponseParser's shared singleton, so it reads the data that its own parseResponse call has just
 * stored.
 */
package com.renvavel.questionbank.util;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renvavel.questionbank.bean.UpDateAppBean;
import com.renvavel.questionbank.config.ApiConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 常用方法：提示、时间格式化、网页内容、版本信息
 */
public class CommonUtils {

    /**
     * Shared by both error helpers, so one edit changes the fallback text everywhere.
     */
    private static final String SERVER_ERROR = "链接服务器错误，请重试";

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示服务器错误；没有提示内容时显示默认提示
     */
    public static void showServerError(Context context, String message) {
        showToast(context, message == null || message.isEmpty() ? SERVER_ERROR : message);
    }

    public static void showServerErrorToast(Context context) {
        showToast(context, SERVER_ERROR);
    }

    /**
     * @param time    毫秒时间
     * @param pattern 如 yyyy-MM-dd
     */
    public static String formatDate(long time, String pattern) {
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state and
        // must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 剩余时间，如 3723000 毫秒为 01:02:03
     */
    public static String formatDuration(long ms) {
        // Negative input is clamped to zero and partial seconds are dropped, so 999 ms gives
        // 00:00:00. Hours never wrap at 24: 90061000 ms is 90061 s, which is 25 h, 1 min and 1 s,
        // giving 25:01:01.
        long seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 以网站路径为基准加载 html 片段，相对路径的图片也能显示
     */
    public static void loadHtmlContent(WebView webView, String html) {
        webView.loadDataWithBaseURL(ApiConfig.siteUrl, html == null ? "" : html, "text/html", "UTF-8", null);
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure, such as the package not being found, is logged and reported as version
            // code 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 解析 readApk 的返回，失败或没有版本信息时为 null
     */
    public static UpDateAppBean parseUpdateInfo(String content) {
        try {
            // parseResponse must run first, because getDataJson returns whatever the most recent
            // parse stored. Any code other than 1 falls through to null.
            if (ResponseParser.getInstance().parseResponse(content) == 1) {
                List<UpDateAppBean> list = JSON.parseArray(ResponseParser.getInstance().getDataJson(), UpDateAppBean.class);
                // Only the first element is used.
                return list.isEmpty() ? null : list.get(0);
            }
        } catch (Exception e) {
            // Malformed JSON, including a data field that is not an array, ends here and the
            // method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
