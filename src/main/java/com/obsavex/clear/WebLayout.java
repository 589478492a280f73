/*
 * Gives AgentWeb a WebView taken from an inflated layout instead of one it builds itself. The
 * layout is inflated once in the constructor without a parent, and both getters return those same
 * two views for the object's lifetime.
 */
package com.obsavex.clear;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.just.agentweb.IWebLayout;

public class WebLayout implements IWebLayout<WebView, ViewGroup>{
    private LinearLayout mLayout;
    private WebView mWebView = null;
    private Activity mActivity;

    public WebLayout(Activity activity){
        this.mActivity = activity;
        mLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, null);
        mWebView = mLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
