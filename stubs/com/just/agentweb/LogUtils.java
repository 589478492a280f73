/*
 * Part of the AgentWeb stand-in (com.just.agentweb, not served by Maven Central): its log helper.
 */
package com.just.agentweb;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
