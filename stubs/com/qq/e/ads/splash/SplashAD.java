/*
 * Stand-in for the GDT ad SDK (com.qq.e): not served by Maven Central, and an ad service that
 * can't be had here. No ad is ever filled: fetchAndShowIn answers onNoAD on the main thread and
 * shows nothing.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(-1, "no ad for " + posId + ": no ad service in this build"));
            }
        });
    }

    /** Extra data of the shown ad; none, as no ad is shown. */
    public Map<String, String> getExt() {
        return null;
    }
}
