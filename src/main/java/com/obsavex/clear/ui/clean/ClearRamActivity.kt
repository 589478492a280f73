/*
 * Runs a memory-clearing screen that also shows ads. initData starts a loader that lists running
 * app processes; its callback drops system and whitelisted names, sums the rest's resident memory,
 * and starts MyTask to kill them while publishing the shrinking total. initView starts the MyView
 * animation. When the animation ends, it posts a ClearRamBean event and shows a random released
 * size; its second callback opens StartUpActivity for result 1100. A RESULT_OK reply swaps in the
 * completion panel. An express ad is requested when closeConfig names a known network, and the ad
 * is rendered into express_container.
 */
package com.obsavex.clear.ui.clean

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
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
import com.obsavex.clear.entity.ClearRamBean
import com.obsavex.clear.entity.http.ADConfig
import com.obsavex.clear.sql.WhiteListDao
import com.obsavex.clear.ui.ad.DemoListActivity
import com.obsavex.clear.ui.start.StartUpActivity
import com.obsavex.clear.util.DisplayUtils
import com.obsavex.clear.util.LogcatUtil
import com.obsavex.clear.util.UnitConversionUtil
import com.obsavex.clear.util.WeakHandler
import com.obsavex.clear.widget.MyView
import com.obsavex.union_test.toutiao.dialog.DislikeDialog
import com.obsavex.union_test.toutiao.utils.TToast
import com.jaredrummler.android.processes.models.AndroidAppProcess
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.Random

class ClearRamActivity : BaseActivity() {


    /**
     * Ad loader, created in initView and recreated for the "qq" branch; loadExpressAd does nothing
     * while it is null.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * The single loaded express ad; it is replaced on every successful load and destroyed in
     * onDestroy.
     */
    private var mTTAd: TTNativeExpressAd? = null
    private var config: ADConfig? = null  //全屏广告
    private var closeConfig: ADConfig? = null
    /**
     * Becomes true the first time a download-type ad reports an active download, and is never
     * reset.
     */
    private var mHasShowDownloadActive = false
    /**
     * Screen width in pixels, read in initView and turned into the square dp size requested in
     * loadExpressAd.
     */
    private var width = 0
    /**
     * Set just before render() so the render callbacks can log how long rendering took.
     */
    private var startTime: Long = 0
    /**
     * 可清理进程占用内存数量
     */
    private var memorySize: Long = 0

    /**
     * 清理进度显示用的内存数量
     */
    private var size: Long = 0
    /**
     * Random megabyte figure from random(), set when the animation ends and shown both in
     * clearView and on the completion panel.
     */
    private var memory: Int = 0

    /**
     * 已释放系统内存数量
     */
    private var clearView: TextView? = null
    private var myView: MyView? = null

    /**
     * Started once on the serial executor in initData; its listener fills androidAppProcesses and
     * memorySize.
     */
    private var androidAppProcessLoader:AndroidAppProcessLoader? = null
    /**
     * Processes chosen for killing, filled only by the loader callback and then read by MyTask on
     * a pool thread.
     */
    private val androidAppProcesses = ArrayList<AndroidAppProcess>()
    private var am:ActivityManager? = null
    private var myTask:MyTask? = null

    /**
     * Built at field initialisation with the activity as its context; it is queried once per
     * scanned process.
     */
    private val whiteListDao = WhiteListDao(this)

    override fun getLayoutId(): Int {
       return  R.layout.clear_activity
    }

    /**
     * Both ad configs come from intent extras under the keys shown, and either may be null.
     */
    override fun initData() {
        super.initData()
        config = intent?.extras?.get("fulllScreenAD") as ADConfig?
        closeConfig = intent?.extras?.get("closeAD") as ADConfig?
        androidAppProcessLoader = AndroidAppProcessLoader(this, object :AndroidAppProcessLoader.Listener{
            // Called with the scanned processes; it decides which are kill targets and whether
            // MyTask runs at all.
            override fun onComplete(appList: MutableList<AndroidAppProcess>) {
                for (processInfo in appList) {
                    val name = processInfo.name
                    // The whole name must match, so the dots match any character, and names
                    // beginning "com", one character, then "android" are skipped.
                    if (name.matches("com.android.*".toRegex())){
                        continue
                    }
                    var isWhite = false
                    // The whitelist is read again for every process; an empty or null result seeds
                    // the defaults once and then reads again.
                    var whiteList = whiteListDao.queryAllWhiteList()
                    if (whiteList == null || whiteList.size == 0){
                        whiteListDao.addDefault()
                        whiteList = whiteListDao.queryAllWhiteList()
                    }
                    for (item in whiteList!!){
                        // The app's own package only counts as whitelisted inside this loop, so it
                        // is kept only when at least one whitelist entry exists.
                        if (item.packageInfo == processInfo.name ||  "com.obsavex.clear" == processInfo.name){
                            isWhite = true
                            break
                        }
                    }
                    if (!isWhite) {
                        androidAppProcesses.add(processInfo)
                        try {
                            // A failed statm read leaves the process in the kill list but adds
                            // nothing to the total.
                            memorySize += processInfo.statm().residentSetSize
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
                // A zero total means no killing task is started, and memorySize is set to a fixed
                // value instead.
                if(memorySize == 0L){
                    memorySize = 75487472L
                } else{
                    myTask = MyTask()
                    myTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                }
            }
        })
        androidAppProcessLoader!!.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR)
        am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    }
    /**
     * Background task that kills the collected processes and publishes the remaining byte total
     * after each one.
     */
    private inner class MyTask: AsyncTask<Void, Long, Void>() {


        override fun doInBackground(vararg params: Void?): Void? {
            // For each target, a fresh RSS reading is taken off the total after the kill request,
            // so the published values count down from the loader's sum.
            if (androidAppProcesses.size != 0) {
                for (processInfo in androidAppProcesses) {
                    // RSS is read again before the kill request, and that reading is taken off the
                    // running total. A failed read subtracts 0.
                    var sum = 0L
                    try {
                        sum = processInfo.statm().residentSetSize
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    am!!.killBackgroundProcesses(processInfo.name)
                    memorySize -= sum
                    publishProgress(memorySize)

                }
            } else {
                //调整内存值
                var cutSize = size / 20L
                var i = 100
                while (i > 0){
                    size -= cutSize
                    if (size < 0) {
                        publishProgress(0L)
                        break
                    } else {
                        publishProgress(size)
                    }
                    try {
                        Thread.sleep(10L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    i--
                }
            }

            return null
        }



        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

        }
    }

    /**
     * Reads the screen width first, because loadExpressAd, called at the end of this method, needs
     * it to size the ad.
     */
    override fun initView() {
        super.initView()
        var dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        width = dm.widthPixels
        myView =  findViewById(R.id.clear_size_view)
        myView!!.setText(UnitConversionUtil.autoConversion2(size))
        // end updates clearView, which is assigned only after this listener is registered, so
        // clearView must be set before the animation finishes.
        myView!!.setListener(object : MyView.MyViewAnimatorListener{
            override fun end() {
                EventBus.getDefault().post(ClearRamBean())
                memory = random()

                clearView!!.setText("已释放$memory" + "MB空间")
            }

            override fun end2() {
                //跳转到启动页
                startActivity()
            }

        })
        myView!!.startAnimation(103809024L)

        clearView = findViewById(R.id.clear_result)
        clearView!!.setText("正在加速")

        //获取TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext)
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext)
        // Only "pangolin" and "qq" load an ad; for any other value or a null config, the container
        // stays as laid out. A null zoneid becomes the text "null".
        when(closeConfig?.ab_type) {
            "pangolin" -> { //穿山甲
                loadExpressAd(closeConfig?.zoneid.toString())
            }

            "qq" -> {   //腾讯优量汇
                mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext)
                TTAdManagerHolder.get().requestPermissionIfNecessary(mContext)
                loadExpressAd(closeConfig?.zoneid.toString())
            }
        }



    }

    /**
     * nextInt(400) yields 0–399, and modulo 201 folds it into 0–200. For example, 250 % 201 = 49,
     * and adding 200 gives 249, so results range from 200 to 400.
     */
    private fun random():Int {
        return ( Random().nextInt(400) % (400 - 200 + 1) + 200)
    }

    val minSplashTimeWhenNoAD = 2000
    private val weakHandler = WeakHandler(Handler.Callback { false })
    private val splashADListener: SplashADListener = object : SplashADListener {
        override fun onADDismissed() {
            LogcatUtil.d("SplashADDismissed")
        }

        // Waits out the rest of minSplashTimeWhenNoAD measured from fetchSplashADTime. A failure
        // after 500 ms waits 1500 ms; one after 2500 ms waits 0. Then it optionally opens
        // DemoListActivity and finishes this activity.
        override fun onNoAD(error: AdError?) {
            val loadAdError = String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error?.errorCode, error?.errorMsg)
            android.util.Log.i("AD_DEMO", loadAdError)
            val alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime //广告加载耗时
            val shouldDelayMills = if (alreadyDelayMills > minSplashTimeWhenNoAD) 0 else minSplashTimeWhenNoAD - alreadyDelayMills
            weakHandler.postDelayed({
                if (needStartDemoList) {
                    mContext.startActivity(Intent(mContext, DemoListActivity::class.java))
                }
                mContext.finish()
            }, shouldDelayMills.toLong())
        }

        override fun onADPresent() {
            LogcatUtil.d("SplashADPresent")
        }
        override fun onADClicked() {
            android.util.Log.i("AD_DEMO", "SplashADClicked clickUrl: " + if (splashAD?.ext != null) splashAD?.ext?.get("clickUrl") else "")
        }

        /**
         * 倒计时回调，返回广告还将被展示的剩余时间。
         *
         * @param millisUntilFinished 剩余的毫秒数
         */
        override fun onADTick(millisUntilFinished: Long) {
            android.util.Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms")
        }


        override fun onADExposure() {
            LogcatUtil.d("SplashADExposure")
        }

    }


    /**
     * Defaults to false, so a failed splash only finishes the activity unless this flag is set.
     */
    var needStartDemoList = false
    /**
     * Set by fetchSplashAD and read by onNoAD to work out the remaining delay.
     */
    var fetchSplashADTime: Long = 0
    var splashAD: SplashAD? = null
    val mContext: ClearRamActivity = this

    override fun onDestroy() {
        super.onDestroy()
        mTTAd?.destroy()

    }

    /**
     * Request code 1100 and the extras tell StartUpActivity it was opened from clearing;
     * onActivityResult reacts only to this code with RESULT_OK.
     */
    private fun startActivity() {
        var intent = Intent(this, StartUpActivity::class.java)
        intent.putExtra("isclear",true)
        intent.putExtra("request",1100)
        startActivityForResult(intent,1100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On success, the animation panel is hidden and the completion panel and ad container are
        // shown, reusing the memory value set when the animation ended.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK){
            val clearAnim = findViewById<LinearLayout>(R.id.clear_anim)
            clearAnim.visibility = View.GONE
            val clearComplete = findViewById<LinearLayout>(R.id.clear_complete)
            clearComplete.visibility = View.VISIBLE
            val express_container = findViewById<FrameLayout>(R.id.express_container)
            express_container.visibility = View.VISIBLE
            val clearDesc = findViewById<TextView>(R.id.clear_complete_desc)
            clearDesc.text = "加速完成"
            val clearDesc2 = findViewById<TextView>(R.id.clear_complete_desc2)
            clearDesc2.text = "已释放${memory}MB空间"

        }
    }

    /**
     * 加载Express广告
     */
    private fun loadExpressAd(codeId: String) {
        //加载广告前清空之前的广告
        findViewById<FrameLayout>(R.id.express_container).removeAllViews()

        //创建广告请求参数AdSlot
        val adWidth = DisplayUtils.px2dp(mContext,width).toFloat()
        // Asks for one ad whose template view is a square of the screen width in dp, with deep
        // links allowed.
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setExpressViewAcceptedSize(adWidth, adWidth) //期望模板广告view的size,单位dp
            .setImageAcceptedSize(640, 320)
            .build()
        //请求模板广告，加载到广告后进行渲染

        mTTAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // On failure, a toast and a log entry are shown, and the container is emptied.
            override fun onError(code: Int, message: String) {
                TToast.show(this@ClearRamActivity, "load error : $code, $message")
                LogcatUtil.e("load error : $code, $message")
                findViewById<FrameLayout>(R.id.express_container).removeAllViews()
            }

            // Only the first ad of the list is used. The listener must be bound before render(),
            // because rendering reports through it.
            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                if (ads == null || ads.isEmpty()) {
                    return
                }
                mTTAd = ads[0]
                bindAdListener(mTTAd!!)
                startTime = System.currentTimeMillis()
                mTTAd?.render()

            }

        })


    }

    private fun bindAdListener(ad: TTNativeExpressAd) {
        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                LogcatUtil.d("广告被点击")

            }

            override fun onAdShow(view: View, type: Int) {
                LogcatUtil.d("广告展示")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                LogcatUtil.d("ExpressView render fail:" + (System.currentTimeMillis() - startTime))
                LogcatUtil.d(msg + " " + code)
            }

            // On a successful render, the container's views are replaced with the rendered view,
            // so at most one ad view is shown.
            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                LogcatUtil.d("ExpressView  render suc:" + (System.currentTimeMillis() - startTime))

                findViewById<FrameLayout>(R.id.express_container).removeAllViews()
                findViewById<FrameLayout>(R.id.express_container).addView(view)

            }
        })


        //dislike设置
        bindDislike(ad, false)
        //仅下载类广告设置下载监听
        if (ad.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return
        }
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {}

            // The callback only records that a download started; the byte counts are not used.
            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                }
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
            }

            override fun onInstalled(fileName: String, appName: String) {
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
            }
        })

    }

    /**
     * With customStyle, a DislikeDialog is built from the ad's filter words; if the ad has none,
     * no dislike handling is attached. Otherwise, the default popup is used. Either path removes
     * the ad view when the user picks a reason.
     */
    private fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            //使用自定义样式
            val words = ad.filterWords
            if (words == null || words.isEmpty()) {
                return
            }

            val dislikeDialog = DislikeDialog(this, words)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    findViewById<FrameLayout>(R.id.express_container).removeAllViews()
                }
            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(mContext, object : TTAdDislike.DislikeInteractionCallback {
            override fun onCancel() {
            }

            override fun onSelected(position: Int, value: String) {
                findViewById<FrameLayout>(R.id.express_container).removeAllViews()
            }


        })
    }


    /**
     * 拉取并展示开屏广告
     */
    private fun fetchSplashAD(activity: Activity, adContainer: ViewGroup, skipContainer: View,
                              appId: String?, posId: String?, adListener: SplashADListener, fetchDelay: Int) {
        // The fetch time is recorded before the SplashAD is built, so the delay in onNoAD counts
        // the whole load.
        fetchSplashADTime = System.currentTimeMillis()
        splashAD = SplashAD(activity, skipContainer, appId, posId, adListener, fetchDelay)
        splashAD?.fetchAndShowIn(adContainer)
    }


}
