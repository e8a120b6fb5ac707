/*
 * Logs the context's simple class name for each event.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * 替身：友盟统计 SDK 不在公开仓库。页面的 resume/pause 只写进日志（tag MobclickAgent），不上报。
 */
public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
    }
}
