/*
 * Lazily creates one shared instance under a class lock.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * 替身：个推推送 SDK 不在公开仓库。initialize 只启动交给它的推送服务，不连推送服务器。
 */
public class PushManager {
    private static PushManager instance;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
