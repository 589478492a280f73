/*
 * Stand-in for the GDT ad SDK (com.qq.e): not served by Maven Central, and an ad service that
 * can't be had here. Its debug log, written to android.util.Log.
 */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    public static void d(String message) {
        Log.d("GDTLogger", message);
    }
}
