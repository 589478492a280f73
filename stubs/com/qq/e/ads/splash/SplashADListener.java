/*
 * Stand-in for the GDT ad SDK (com.qq.e): not served by Maven Central, and an ad service that
 * can't be had here. The splash ad callbacks; here only onNoAD is ever called.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
