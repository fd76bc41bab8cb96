/*
 * Downloads an APK on a new background thread as soon as the object is constructed, then asks the
 * system to install it from the main thread. The file always goes to update.apk in the external
 * cache, replacing any earlier download. Any failure is only printed, so no install prompt appears
 * and the caller is not told.
 */
package com.renvavel.questionbank.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本的安装包，完成后请求安装
 */
public class AppUpdater {

    private final Context context;

    public AppUpdater(Context context, final String url) {
        this.context = context;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File apk = download(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private File download(String url) throws Exception {
        File apk = new File(context.getExternalCacheDir(), "update.apk");
        InputStream in = new URL(url).openStream();
        OutputStream out = new FileOutputStream(apk);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
        return apk;
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may not be an Activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
