package com.galvovex.product.util;

import android.os.Build;

/**
 * Tells whether the device runs API level 17 or later, returning false on older releases.
 */
public class DeviceUtils {
    /**
     * WebSettings.setMediaPlaybackRequiresUserGesture 自 4.2 起才有
     */
    public static boolean isMediaAutoplaySupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
