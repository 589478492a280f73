/*
 * Runs the junk-cleaning screen. A sticky ClearEvent supplies the file list and total size, a
 * background AsyncTask deletes each file, and MyView animates the size. Delayed runnables on a
 * main-thread Handler post a ClearFileBean after 1.5 s and, if a full-screen ad config was passed
 * in, open StartUpActivity for result 1110 after 3 s. A RESULT_OK reply swaps the animation for
 * the completion block. Separately, closeConfig's ab_type decides whether a template express ad is
 * loaded, rendered into express_container and given dislike and download listeners.
 */
package com.obsavex.clear.ui.clean

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.obsavex.clear.R
import com.obsavex.clear.app.TTAdManagerHolder
import com.obsavex.clear.base.BaseActivity
import com.obsavex.clear.entity.AllClearBean
import com.obsavex.clear.entity.ClearFileBean
import com.obsavex.clear.entity.http.ADConfig
import com.obsavex.clear.eventbus.ClearEvent
import com.obsavex.clear.ui.start.StartUpActivity
import com.obsavex.clear.util.DisplayUtils
import com.obsavex.clear.util.FileUtils
import com.obsavex.clear.util.LogcatUtil
import com.obsavex.clear.util.UnitConversionUtil
import com.obsavex.clear.widget.MyView
import com.obsavex.union_test.toutiao.dialog.DislikeDialog
import com.obsavex.union_test.toutiao.utils.TToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal

class ClearActivity : BaseActivity() {
    /**
     * Null until onEventMainThred stores the event's bean; the delete task, the 1.5 s runnable and
     * both result texts read it.
     */
    private var allClearBean: AllClearBean? = null
    private val mContext = this@ClearActivity
    /**
     * Screen width in pixels, set in initView and converted to dp to size the express ad.
     */
    private var width = 0
    /**
     * Full-screen ad config from the "fulllScreenAD" extra; when non-null, the 3 s runnable
     * forwards it to StartUpActivity.
     */
    private var config: ADConfig? = null
    private var startTime: Long = 0
    private var myTask: MyTask? = null

    //广告
    private var closeConfig: ADConfig? = null

    //展示广告所用
    private var mTTAdNative: TTAdNative? = null
    private var mTTAd: TTNativeExpressAd? = null
    /**
     * Set true on the first onDownloadActive callback and never reset in this class.
     */
    private var mHasShowDownloadActive = false
    /**
     * Built without a Looper argument, so it posts to the thread that created the activity; it is
     * used only for postDelayed, and handleMessage adds nothing.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        // Both extras are cast to nullable types, so a missing key gives null and turns off the
        // matching ad path.
        config = intent?.extras?.get("fulllScreenAD") as ADConfig?
        closeConfig = intent?.extras?.get("closeAD") as ADConfig?
    }

    /**
     * Sticky, so an event posted before register() is still delivered when registration happens;
     * MAIN mode lets it touch views. Every delivery starts a new MyTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    fun onEventMainThred(clearEvent: ClearEvent) {
        LogcatUtil.d("垃圾文件：${clearEvent.allClearBean.filePath.size}")
        val size = clearEvent.allClearBean.size
        findViewById<MyView>(R.id.clear_size_view)?.setText(UnitConversionUtil.autoConversion2(size))
        findViewById<MyView>(R.id.clear_size_view)?.startAnimation(size)
        allClearBean = clearEvent.allClearBean

        // Runs on the shared thread pool rather than the serial executor, so deletion is not
        // queued behind other AsyncTasks.
        myTask = MyTask()
        myTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }


    override fun getLayoutId(): Int {
        return R.layout.clear_activity
    }

    override fun initView() {
        super.initView()
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        findViewById<MyView>(R.id.clear_size_view)?.setListener(object :
            MyView.MyViewAnimatorListener {
            // Called by MyView when its animation ends; writes the total cleared size in a
            // readable unit into clear_result.
            override fun end() {
                findViewById<TextView>(R.id.clear_result)!!.text =
                    "已清理" + allClearBean?.size?.let { UnitConversionUtil.autoConversion(mContext, it) } + "垃圾"

            }

            override fun end2() {

            }
        })

        //清理完成
        handler.postDelayed(
            {
                // Runs 1500 ms after initView and posts the total cleared size as a ClearFileBean.
                EventBus.getDefault().post(allClearBean?.size?.let { ClearFileBean(it) })
            }, 1500
        )


        //全屏广告
        handler.postDelayed(
            {
                // Skipped when no full-screen config was passed; the reply comes back to
                // onActivityResult under request code 1110.
                if (config!=null){
                    val intent = Intent(this, StartUpActivity::class.java)
                    intent.putExtra("isclear", true)
                    intent.putExtra("request", 1110)
                    val bundle = Bundle()
                    bundle.putSerializable("fulllScreenAD", config)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1110)
                }

            }, 3000
        )

        //展示广告
        when (closeConfig?.ab_type) {
            "pangolin" -> {
                // "pangolin" and "qq" take the same path with the same code id; any other or null
                // ab_type loads no ad.
                mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
                TTAdManagerHolder.get().requestPermissionIfNecessary(this)
                loadExpressAd("942651269");
            }
            "qq" -> {
                mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
                TTAdManagerHolder.get().requestPermissionIfNecessary(this)
                loadExpressAd("942651269")
            }

        }
    }


    @SuppressLint("StaticFieldLeak")
    private inner class MyTask : AsyncTask<Void?, Long?, Void?>() {

        override fun doInBackground(vararg p0: Void?): Void? {
            // A null allClearBean or filePath makes the !! throw on the worker thread.
            for (i in allClearBean?.filePath?.indices!!) {
                FileUtils.delete(allClearBean!!.filePath[i])
                // rate is (i+1)/n rounded half-up to two decimals. With 3 files and size 900, the
                // values published are 900−0.33·900=603, then 900−0.67·900=297, then 0.
                val rate: Double = BigDecimal(i + 1).divide(
                    BigDecimal(allClearBean!!.filePath.size),
                    2,
                    BigDecimal.ROUND_HALF_UP
                ).toDouble()
                // 剩余未清理的大小
                publishProgress((allClearBean!!.size.toDouble() - rate * allClearBean!!.size.toDouble()).toLong())
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops both pending delayed runnables so they cannot fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the 1110 launch hides the animation and shows the completion
        // block; any other result leaves the animation showing.
        if (requestCode == 1110 && resultCode == RESULT_OK) {
            findViewById<LinearLayout>(R.id.clear_anim)!!.visibility = View.GONE
            findViewById<FrameLayout>(R.id.express_container)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.clear_complete)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.clear_complete_desc)!!.text = "清理完成"
            findViewById<TextView>(R.id.clear_complete_desc2)!!.text =
                "已清理" + allClearBean?.size?.let { UnitConversionUtil.autoConversion(this, it) } + "垃圾"
        }
    }

    private fun loadExpressAd(codeId: String) {
        // Clears any earlier ad view before a new request.
        findViewById<FrameLayout>(R.id.express_container).removeAllViews()
        // Express sizes are given in dp, so the pixel width is converted; the same value is used
        // for width and height, so a square view is requested.
        val adWidth = DisplayUtils.px2dp(mContext, width).toFloat()
        //模板广告需要设置期望个性化模板广告的大小,单位dp
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adWidth, adWidth)
            .setImageAcceptedSize(640, 320)
            .build()

        if (mTTAdNative != null) {

            mTTAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    TToast.show(mContext, "load error : $code, $message")
                    findViewById<FrameLayout>(R.id.express_container).removeAllViews()
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                    // A null or empty list leaves express_container empty without a message.
                    if (ads == null || ads.isEmpty()) {
                        return
                    }
                    // Only the first ad is used, matching setAdCount(1); listeners are bound
                    // before render() so that onRenderSuccess reaches this activity.
                    mTTAd = ads[0]
                    bindAdListener(mTTAd!!)
                    // Taken just before render() so the render logs show the elapsed time in
                    // milliseconds.
                    startTime = System.currentTimeMillis()
                    mTTAd?.render()
                }
            })
        }
    }

    private fun bindAdListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {}
            override fun onAdShow(view: View, type: Int) {}
            override fun onRenderSuccess(view: View, width: Float, height: Float) { //返回view的宽高 单位 dp


                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime))
                // Replaces whatever the container holds with the rendered ad view.
                findViewById<FrameLayout>(R.id.express_container).removeAllViews()
                findViewById<FrameLayout>(R.id.express_container).addView(view)

            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime))
            }
        })
        // false selects the SDK's default dislike popup, not DislikeDialog.
        bindDislike(ad, false)
        // The download listener is attached only to ads whose interaction type is download.
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {

            }

            override fun onDownloadActive(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                }
            }

            override fun onDownloadPaused(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFailed(
                totalBytes: Long,
                currBytes: Long,
                fileName: String,
                appName: String
            ) {
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
            }

            override fun onInstalled(fileName: String, appName: String) {
            }
        })
    }

    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            //使用自定义dislike弹出样式
            val filterWords = ad.filterWords
            // With no filter words there is nothing to choose from, so no custom dialog is set.
            if (filterWords == null || filterWords.isEmpty()) {
                return
            }
            val dislikeDialog = DislikeDialog(this, filterWords)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) { //用户选择不喜欢原因后，移除广告展示
                    findViewById<FrameLayout>(R.id.express_container).removeAllViews()
                }
            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(this, object : TTAdDislike.DislikeInteractionCallback {
            override fun onSelected(position: Int, value: String) {
                findViewById<FrameLayout>(R.id.express_container).removeAllViews()
            }

            override fun onCancel() {

            }
        })
    }
}
