/*
 * Changes a window's alpha only when given an Activity; other contexts are ignored without notice.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 界面窗口的透明度，弹窗时用来变暗
 */
public class WindowAlphaUtils {
    public static void setAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            // The attributes must be set back for the window to apply the new alpha.
            activity.getWindow().setAttributes(params);
        }
    }
}
