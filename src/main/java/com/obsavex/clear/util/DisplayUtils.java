/*
 * Converts a pixel count to density-independent pixels using the screen density.
 */
package com.obsavex.clear.util;

import android.content.Context;

public class DisplayUtils {
    /** Pixels to density-independent pixels, rounded. */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole dp: 3 px at density 2 gives
        // 1.5 + 0.5 = 2.
        return (int) (px / density + 0.5f);
    }
}
