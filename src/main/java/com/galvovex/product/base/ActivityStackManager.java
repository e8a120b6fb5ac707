/*
 * Keeps a process-wide list of activities that callers add and remove themselves, and answers
 * whether one is still listed.
 */
package com.galvovex.product.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;
    /**
     * Holds strong references until removeActivity. Adding the same activity twice lists it twice,
     * and remove drops only one entry.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public boolean contains(Activity activity) {
        return activities.contains(activity);
    }
}
