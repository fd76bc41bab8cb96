/*
 * Base callback with empty hooks, so a caller overrides only the ones it needs; ApiClient calls
 * them in the documented order.
 */
package com.renvavel.questionbank.net;

/**
 * 网络请求回调，均在主线程执行：onStart → onSuccess 或 onFailure → onFinish
 */
public class ResponseCallback {

    public void onStart() {
    }

    /**
     * @param content 服务器返回的内容
     */
    public void onSuccess(String content) {
    }

    /**
     * @param error   异常
     * @param content 错误提示
     */
    public void onFailure(Throwable error, String content) {
    }

    public void onFinish() {
    }
}
