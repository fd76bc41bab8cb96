/*
 * Runs HTTP requests on a shared cached thread pool through one shared Apache HttpClient and hands
 * each result back on the main thread. Every request passes through execute, which calls onStart
 * and may show a loading dialog on the calling thread, then runs the request in the background.
 * Back on the main thread it calls onSuccess or onFailure, dismisses the dialog and calls
 * onFinish. showLoading belongs to each instance and is read when each request starts.
 */
package com.renvavel.questionbank.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * 访问服务器：请求在后台线程执行，回调回到主线程；请求期间默认显示加载框
 */
public class ApiClient {

    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by all instances. Each attempt may wait 15 s to connect and 15 s with no data
     * arriving, and RetryHandler(3) decides whether a failed attempt is repeated.
     */
    private static final HttpClient HTTP_CLIENT = HttpClientBuilder.create()
            .setRetryHandler(new RetryHandler(3))
            .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS).build())
            .build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showLoading = true;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * 请求期间是否显示加载框
     */
    public void showLoading(boolean show) {
        this.showLoading = show;
    }

    public void get(String url, ResponseCallback callback) {
        execute(new HttpGet(url), callback);
    }

    /**
     * 以表单提交参数，有文件时为 multipart
     */
    public void post(String url, RequestParams params, ResponseCallback callback) {
        HttpPost post = new HttpPost(url);
        post.setEntity(params.buildEntity());
        execute(post, callback);
    }

    /**
     * 以 JSON 提交对象
     */
    public void postJson(String url, Object bean, ResponseCallback callback) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(JSON.toJSONString(bean), ContentType.APPLICATION_JSON));
        execute(post, callback);
    }

    private void execute(final HttpUriRequest request, final ResponseCallback callback) {
        final LoadingDialog loadingDialog =
                showLoading && context instanceof Activity ? new LoadingDialog(context) : null;
        callback.onStart();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable error = null;
                String errorText = null;
                try {
                    HttpResponse response = HTTP_CLIENT.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    // The body is read even for error statuses, which also consumes the entity and
                    // frees the connection.
                    body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // Any status of 300 or more counts as a failure: a 404 reaches onFailure with
                    // 服务器错误（404），请重试, and the body is not passed on.
                    if (status >= 300) {
                        errorText = "服务器错误（" + status + "），请重试";
                        error = new Exception(errorText);
                    }
                } catch (Exception e) {
                    // Connection, timeout and read errors all end here, with body left null and
                    // one generic message.
                    error = e;
                    errorText = "链接服务器错误，请重试";
                }
                final String content = body;
                final Throwable failure = error;
                final String failureText = errorText;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(content);
                        } else {
                            callback.onFailure(failure, failureText);
                        }
                        // The isShowing check and the try guard stop a response that arrives after
                        // the activity is gone from failing while the dialog is dismissed.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Always runs last, whichever path ran, and after the dialog is gone.
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
