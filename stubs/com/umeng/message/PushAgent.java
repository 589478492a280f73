/*
 * Stand-in for the Umeng push SDK (com.umeng.message): not served by Maven Central, and a push
 * service that can't be had here. There is no push server, so every registration fails: the
 * callback's onFailure is called on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service in this build");
            }
        });
    }
}
