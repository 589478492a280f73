/*
 * Part of the AgentWeb stand-in (com.just.agentweb, not served by Maven Central): the WebView
 * client the project extends. It shows the error view when the main page fails, and hands links to
 * other apps on as its AgentWeb was told (ask first, or drop those no app handles).
 */
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;
    private boolean mainFrameFailed;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleOtherApp(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleOtherApp(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mainFrameFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mainFrameFailed = true;
        showError(true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame()) {
            mainFrameFailed = true;
            showError(true);
        }
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        showError(mainFrameFailed);
    }

    private void showError(boolean failed) {
        if (agentWeb != null) {
            agentWeb.showError(failed);
        }
    }

    /** True when the link is not for the WebView: another app's scheme, asked or dropped. */
    private boolean handleOtherApp(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (agentWeb == null || scheme == null || scheme.equals("http") || scheme.equals("https")
                || scheme.equals("file") || scheme.equals("about") || scheme.equals("data")
                || scheme.equals("javascript")) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        boolean handled = intent.resolveActivity(agentWeb.activity.getPackageManager()) != null;
        if (handled && agentWeb.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(agentWeb.activity)
                    .setMessage("是否离开当前页面，打开其他应用？")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                agentWeb.activity.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    })
                    .show();
            return true;
        }
        return !handled && agentWeb.interceptUnknownUrl;
    }
}
