/*
 * Both public methods go through drawUnderBar, which lets the window draw behind system bars. It
 * returns the window so the caller can set that bar's color to transparent.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏和导航栏，内容画到栏下
 */
public class StatusBarUtils {
    public static void setTransparentStatusBar(Activity activity) {
        drawUnderBar(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN).setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentNavigationBar(Activity activity) {
        drawUnderBar(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).setNavigationBarColor(Color.TRANSPARENT);
    }

    private static Window drawUnderBar(Activity activity, int layoutFlag) {
        Window window = activity.getWindow();
        // Bar colors set on the window take effect only with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORing keeps flags that are already set. LAYOUT_STABLE keeps the content insets from
        // shifting when the bars change.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | layoutFlag);
        return window;
    }
}
