/*
 * Service handed to the push SDK; onBind returns null, so it cannot be bound.
 */
package com.galvovex.product.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 交给推送 SDK 的服务，由 SDK 初始化时启动
 */
public class MyGetuiService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
