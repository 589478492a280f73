/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not served by Maven Central, and
 * an ad service that can't be had here. No ad is ever filled. The answer of the ad's own "not
 * interested" popup.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
