/*
 * Shrinks an image file for upload and writes the result as a JPEG into the app's cache directory.
 * It also checks whether external storage is mounted. The image is first decoded for its size
 * only, a power-of-two sample factor is chosen from that size, and then it is decoded for real and
 * compressed.
 */
package com.renvavel.questionbank.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renvavel.questionbank.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtils {

    /**
     * 把图片缩小到不超过 maxWidth x maxHeight 附近，以 JPEG 写入缓存目录的新文件并返回它，原图不变
     */
    public static File compressImageFile(String path, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the width and height into options; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The factor doubles while halving again would still stay at or above a limit. Example:
        // 4000x3000 with limits 1024x1024 gives 2 (4000/2=2000≥1024), then 4000/4=1000 and
        // 3000/4=750 stop the loop, so the result is 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that is not an image leaves the bounds unset, the loop stops at 1, and this
        // decode returns null.
        if (bitmap == null) {
            throw new IOException("不是图片：" + path);
        }
        // createTempFile gives each call a unique name; the caller owns the file and decides when
        // to delete it.
        File compressed = File.createTempFile("upload", ".jpg", MyApplication.getContext().getCacheDir());
        FileOutputStream out = new FileOutputStream(compressed);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            // Closing the stream and freeing the bitmap happen even if compress throws.
            out.close();
            bitmap.recycle();
        }
        return compressed;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
