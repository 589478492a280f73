/*
 * A splash screen that shows a local start-up image and then, after one second, opens MainActivity
 * and finishes itself. When started with the isclear extra, it instead loads one native express ad
 * from the Bytedance SDK into the ad container. A missing config, a load error, an empty load, a
 * render failure and the display timeout each end in back(). back() returns RESULT_OK with the
 * caller's request value.
 */
package com.obsavex.clear.ui.start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.obsavex.clear.GlideImageLoader
import com.obsavex.clear.R
import com.obsavex.clear.app.TTAdManagerHolder
import com.obsavex.clear.base.BaseActivity
import com.obsavex.clear.entity.http.ADConfig
import com.obsavex.clear.ui.MainActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class StartUpActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        GlideImageLoader.loadLocalImage(this, R.drawable.start_up, findViewById(R.id.start_up_image))
        // Started for a result by the clean screens ("isclear"): show the full-screen ad, then
        // hand RESULT_OK back instead of opening the main screen.
        if (intent.getBooleanExtra("isclear", false)) {
            // The extra is cast rather than checked, so it must be an ADConfig or absent; any
            // other type throws ClassCastException.
            showAD(intent.extras?.get("fulllScreenAD") as ADConfig?)
            return
        }
        // Posting on the image view runs the switch on the main thread after 1000 ms, and finish()
        // keeps the splash from staying behind MainActivity.
        findViewById<ImageView>(R.id.start_up_image).postDelayed(object : Runnable {
            override fun run() {
                startActivity(Intent(this@StartUpActivity, MainActivity::class.java))
                finish()
            }
        }, 1000L)
    }

    /**
     * Loads the configured ad full screen; without a config, or when no ad comes, the caller gets
     * its result after the splash second.
     */
    private fun showAD(config: ADConfig?) {
        if (config == null) {
            findViewById<ImageView>(R.id.start_up_image).postDelayed({ back() }, 1000L)
            return
        }
        // The container size is read at this moment, so it is 0 by 0 if the container has not been
        // laid out yet.
        val container = findViewById<FrameLayout>(R.id.ad_container)
        val adSlot = AdSlot.Builder()
            .setCodeId(config.zoneid.toString())
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(container.width.toFloat(), container.height.toFloat())
            .setImageAcceptedSize(640, 320)
            .build()
        // Failures are routed to back(), so the caller still gets its result when no ad appears.
        TTAdManagerHolder.get().createAdNative(this).loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                back()
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                if (ads == null || ads.isEmpty()) {
                    back()
                    return
                }
                ads[0].setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    override fun onRenderFail(view: View, msg: String, code: Int) {
                        back()
                    }

                    override fun onRenderSuccess(view: View, width: Float, height: Float) {
                        container.addView(view)
                        // The ad stays on screen for three seconds.
                        container.postDelayed({ back() }, 3000L)
                    }
                })
                // The listener is attached before render(), so its render callbacks are in place
                // when rendering completes.
                ads[0].render()
            }
        })
    }

    /**
     * Several paths can reach back(), for example a render failure and a pending timeout. The
     * isFinishing check turns the second and later calls into no-ops, so the result is set and
     * finish() runs once.
     */
    private fun back() {
        if (isFinishing) return
        // The caller's request value is echoed back so the caller can match the result to what it
        // sent; a missing extra yields 0.
        setResult(Activity.RESULT_OK, Intent().putExtra("request", intent.getIntExtra("request", 0)))
        finish()
    }

    /**
     * The layout must contain start_up_image and ad_container, which initView and showAD look up
     * by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.start_up_activity
    }

}
