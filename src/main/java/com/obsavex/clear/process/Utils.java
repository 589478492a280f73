package com.obsavex.clear.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class Utils {

    /** The app label of the process's package, or the process name when it has no app. */
    public static String getName(Context context, AndroidAppProcess process) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(process.getPackageName(), 0);
            CharSequence label = info.loadLabel(pm);
            return label == null ? process.name : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return process.name;
        }
    }

    /** Density-independent pixels to pixels. */
    public static int toPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
