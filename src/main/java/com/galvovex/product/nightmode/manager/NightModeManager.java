/*
 * Process-wide helper that registers an activity with the default EventBus at most once, and
 * unregisters it only if it is registered.
 */
package com.galvovex.product.nightmode.manager;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * 把界面登记到 EventBus（BaseAppCompatActivity 的 @Subscribe），销毁时注销
 */
public class NightModeManager {
    private static NightModeManager instance;

    public static synchronized NightModeManager getInstance() {
        if (instance == null) {
            instance = new NightModeManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        // EventBus throws when the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().register(activity);
        }
    }

    public void unregister(Activity activity) {
        if (EventBus.getDefault().isRegistered(activity)) {
            EventBus.getDefault().unregister(activity);
        }
    }
}
