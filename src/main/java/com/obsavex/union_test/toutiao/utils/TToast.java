package com.obsavex.union_test.toutiao.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for the ad callbacks; a new message replaces the one still showing.
 */
public final class TToast {
    private static Toast sToast;

    private TToast() {
    }

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
