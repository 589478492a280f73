/*
 * Part of the AgentWeb stand-in (com.just.agentweb, not served by Maven Central): a ready-made
 * layout and the WebView inside it, to be used instead of a bare WebView.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout<T extends WebView, V extends ViewGroup> {
    V getLayout();

    T getWebView();
}
