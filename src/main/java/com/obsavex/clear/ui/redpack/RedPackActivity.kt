/*
 * Shows a web page inside this screen: the address comes from the intent extra "redpack", and an
 * AgentWeb instance is built inside the layout's LinearLayout and pointed at that address. The
 * page is loaded once, from initView. After that, the same mAgentWeb receives back presses and the
 * pause, resume and destroy callbacks. When there is no address or no container, mAgentWeb stays
 * null and each of those calls falls through to the activity's default behaviour.
 */
package com.obsavex.clear.ui.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obsavex.clear.R
import com.obsavex.clear.WebLayout
import com.obsavex.clear.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient

class RedPackActivity : BaseActivity() {
    private var url: String? = null

    private var mAgentWeb: AgentWeb? = null
    private var ll: LinearLayout? = null
    /**
     * These anonymous subclasses override nothing, so the page gets the library's base
     * chrome-client and view-client behaviour.
     */
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {

    }

    private val mWebViewClient: WebViewClient = object : WebViewClient() {

    }

    override fun initData() {
        super.initData()
        // This is null when the extra is absent, and initView then skips building the web view.
        url = intent.getStringExtra("redpack")
    }

    override fun initView() {
        super.initView()
        ll = findViewById(R.id.linearlayout)
        if (url != null)
            refreshWeb()
    }

    override fun onCreateView(
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        return super.onCreateView(name, context, attrs)
    }

    private fun refreshWeb() {

        // If the container view is not found, let is skipped and mAgentWeb stays null. The chain
        // ends with go(url), so building and loading happen in one call.
        mAgentWeb = ll?.let {
            AgentWeb.with(this)
                .setAgentWebParent(
                    it,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator() //显示默认进度条
                .setWebChromeClient(mWebChromeClient) //设置WebChromeClient
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1) //自定义加载失败的
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //设置安全类型
                .setWebLayout(WebLayout(this)) //设置自定义的容器布局
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK) //设置打开其他页面的方式
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
        }
    }

    override fun onBackPressed() {
        // back() returns true when the web view moved back in its own history; only otherwise (or
        // with no web view) does the activity close.
        if (mAgentWeb?.back() == true){
        }else{
            super.onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.red_pack_activity
    }

    /**
     * The web view is paused and resumed before the activity's own callbacks run, and on destroy
     * it is torn down before super.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
