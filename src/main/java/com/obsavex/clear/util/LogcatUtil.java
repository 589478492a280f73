package com.obsavex.clear.util;

import android.util.Log;

/** Logcat output that the app turns on with debug at start. */
public class LogcatUtil {
    private static final String TAG = "clear";

    public static boolean debug = false;

    public static void d(Object msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (debug) Log.e(TAG, String.valueOf(msg));
    }
}
