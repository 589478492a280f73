/*
 * Opens the web page named by the "url" extra in an AgentWeb view inside the layout's container.
 * The toolbar is shown once the page navigates to another link. Back steps through web history,
 * reducing the navigation count, and the toolbar is hidden when the count returns to zero. The
 * system back key and the toolbar home button both try web history first and close the activity
 * when no history is left. Activity pause, resume and destroy are passed on to AgentWeb.
 */
package com.obsavex.clear.ui.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obsavex.clear.R;
import com.obsavex.clear.WebLayout;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.util.LogcatUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class VideoActivity extends BaseActivity {

    private LinearLayout linearLayout;
    private String url;

    private AgentWeb agentWeb;

    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the activity;
     * isShowTitle uses it to change the toolbar there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();

        url = bundle.getString("url");
        LogcatUtil.d(bundle.getString("url"));
    }

    @Override
    protected void initView() {
        super.initView();
        linearLayout = findViewById(R.id.linearlayout);
        setTitle("");
        // With no URL, agentWeb stays null, so back and home simply close the screen.
        if(!TextUtils.isEmpty(url))
            refreshWeb();
    }
    private void refreshWeb() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url);
        // Resumes the web view right after creation, since onResume may already have run before it
        // existed.
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };
    /**
     * Counts in-page navigations minus back steps taken in the web view; it controls whether the
     * toolbar is visible.
     */
    private int count = 0;
    WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogcatUtil.d(url);
            count++;
            LogcatUtil.d(url);
            if(count>0)
            {
                isShowTitle(true);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload exists only from API 21; on older versions the string
            // overload above is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                count++;
                LogcatUtil.d(request.getUrl().toString());
                if(count>0)
                {
                    isShowTitle(true);
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.information_activity;
    }

    private void isShowTitle(final boolean isshow)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // toolbar is inherited from BaseActivity.
                toolbar.setVisibility(isshow?View.VISIBLE:View.GONE);
            }
        });
    }
    public boolean isback()
    {
        if(agentWeb==null)
            return false;
        // back() reports true only when the web view moved back in its history; only then is the
        // count reduced.
        if(agentWeb.back()) {
            count--;
            if(count==0)
            {
                isShowTitle(false);
            }
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        if(!isback())
        {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if(isback())
                {
                    return true;
                }else {
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        if(null!=agentWeb){
            // Passed to AgentWeb before super.onPause; on destroy, AgentWeb is cleaned up after
            // super.onDestroy.
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super .onDestroy();
        if(null!=agentWeb){
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }
}
