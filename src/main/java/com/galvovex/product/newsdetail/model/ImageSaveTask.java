/*
 * Downloads an image in run and stores it in the shared Pictures folder under a name derived from
 * its URL. The outcome is reported through exactly one ImageSaveCallback method. run does network
 * and disk work, so it belongs on a background thread, and the callback runs on that same thread.
 */
package com.galvovex.product.newsdetail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.galvovex.product.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 下载图片存入相册目录（Pictures），文件名取自图片地址，同一地址只存一次
 */
public class ImageSaveTask implements Runnable {
    public interface ImageSaveCallback {
        void onSaved(Bitmap bitmap);

        void onFailed();

        void onExists();
    }

    private final Context context;
    private final String url;
    private final ImageSaveCallback callback;

    public ImageSaveTask(Context context, String url, ImageSaveCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // The MD5 digest of the URL is read as a positive number and written in hex. Leading
            // zero digits drop, so a digest starting 0x0a gives a name starting with "a".
            File file = new File(dir, new BigInteger(1, digest).toString(16) + ".jpg");
            // This check comes before any network access, so a repeated URL costs no download.
            if (file.exists()) {
                callback.onExists();
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onFailed();
                return;
            }
            InputStream in = conn.getInputStream();
            byte[] bytes = HttpUtils.readBytes(in);
            in.close();
            // Decoding only confirms that the bytes form an image. The original bytes are written,
            // not a re-encoded bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                callback.onFailed();
                return;
            }
            // The Pictures folder may not exist yet.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
            // 通知相册
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            callback.onSaved(bitmap);
        } catch (Exception e) {
            // Any failure ends here, including storage permission errors.
            callback.onFailed();
        }
    }
}
