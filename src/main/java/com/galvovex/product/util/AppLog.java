package com.galvovex.product.util;

import android.util.Log;

/**
 * Writes every message under one fixed tag; info, debug and log map to the info, debug and verbose
 * levels.
 */
public class AppLog {
    private static final String TAG = "ReaderApp";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}
