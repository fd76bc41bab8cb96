/*
 * Loads a picture into an ImageView on a fresh background thread, from a local path or by opening
 * the URL's stream. The decoded bitmap is handed back to the main thread through a Handler,
 * because views may only be touched there. Errors are only logged, and the view keeps its old
 * image.
 */
package com.renvavel.questionbank.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 图片显示：网络或本地文件（file:// 开头）的图片在后台加载
 */
public class ImageLoader {

    public static void loadUrl(Context context, final String url, final ImageView imageView) {
        // The handler is bound to the main looper, not the caller's, so the post below always runs
        // on the UI thread, whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap;
                    if (url.startsWith("file:")) {
                        bitmap = BitmapFactory.decodeFile(url.replaceFirst("^file:/+", "/"));
                    } else {
                        InputStream in = new URL(url).openStream();
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    // decode returns null for data that is not an image; in that case nothing is
                    // posted.
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        // Runs synchronously on the caller's thread, unlike loadUrl.
        imageView.setImageResource(resId);
    }
}
