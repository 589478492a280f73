/*
 * Stand-in for Tinker (com.tencent.tinker, hot patching): not served by Maven Central, and no
 * patching is done here. The application delegate base: it keeps the Application it was made for
 * (Bugly's crashreport_upgrade reads it through getApplication()).
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }

    public void onBaseContextAttached(Context base) {
    }
}
