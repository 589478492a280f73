/*
 * Part of the AgentWeb stand-in (com.just.agentweb, not served by Maven Central): the chrome
 * client the project extends; it moves the progress bar of its AgentWeb.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (agentWeb != null) {
            agentWeb.showProgress(newProgress);
        }
    }
}
