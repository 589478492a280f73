/*
 * Stand-in for Tinker (com.tencent.tinker, hot patching): not served by Maven Central, and no
 * patching is done here. Its log, which Bugly's Beta.installTinker() writes to (it logs that no
 * Tinker delegate is installed); the lines go to android.util.Log.
 */
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(format, args));
    }
}
