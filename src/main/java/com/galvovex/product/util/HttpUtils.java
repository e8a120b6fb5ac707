/*
 * Each post runs on a fresh thread. It encodes the form, sends it, parses the reply as a JSON
 * object and hands the result to the main thread. readBytes is shared with the cache and image
 * code to drain a stream fully.
 */
package com.galvovex.product.util;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向会员服务器 POST 表单，在后台线程请求，应答的 JSON 交回主线程（失败时为 null）
 */
public class HttpUtils {
    public interface Callback {
        void onResult(JSONObject result);
    }

    public static void post(final String url, final Map<String, String> params, final Callback callback) {
        // The handler is bound to the main looper, so post can be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // Only values are URL-encoded; keys go in raw. For example, phone "1 2"
                    // becomes "phone=1+2". Pair order follows the map's own iteration order.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // A non-success status makes getInputStream throw. That lands in the catch
                    // below, the same as timeouts and non-JSON replies.
                    InputStream in = conn.getInputStream();
                    result = new JSONObject(new String(readBytes(in), "UTF-8"));
                    in.close();
                } catch (Exception e) {
                    AppLog.info("HttpUtils-post-" + url + "-" + e);
                }
                // The callback always runs exactly once, with null on any failure, including a
                // null parameter value.
                final JSONObject answer = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads until the end of the stream in 8 KB chunks. It does not close the stream; the caller
     * does.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
