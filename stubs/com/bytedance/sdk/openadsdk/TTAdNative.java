/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not served by Maven Central, and
 * an ad service that can't be had here. No ad is ever filled. Loads ads for a slot.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
