/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not served by Maven Central, and
 * an ad service that can't be had here. No ad is ever filled. A "not interested" reason of an ad.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private String name;

    public String getName() {
        return name;
    }
}
