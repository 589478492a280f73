/*
 * Runs the home tab of a phone-cleaning screen: a head card that scans for junk files and then
 * opens a clearing screen, plus fixed entries for memory, wx, qq, short-video and install pages.
 * initData fills homeBeans in a fixed index order. onViewCreated, the memory runnable, the scan
 * listener and onMessageEvent all reach entries by that position, so initData must run before any
 * of them. A scan runs LoadJunkFileTask on a thread pool, and its listener stores progress and the
 * final AllClearBean in fields, copying them into the head card only while a view exists. Events
 * carrying ClearFileBean or ClearRamBean arrive through onMessageEvent, and the ad configuration
 * stored by setData is attached as extras to every screen this fragment opens.
 */
package com.obsavex.clear.ui.home

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obsavex.clear.GlideImageLoader
import com.obsavex.clear.MyApplication
import com.obsavex.clear.R
import com.obsavex.clear.asynctasks.LoadJunkFileTask
import com.obsavex.clear.entity.AllClearBean
import com.obsavex.clear.entity.ClearFileBean
import com.obsavex.clear.entity.ClearRamBean
import com.obsavex.clear.entity.HomeBean
import com.obsavex.clear.entity.JunkDetailsBean
import com.obsavex.clear.entity.http.ADConfig
import com.obsavex.clear.entity.http.InformationBean
import com.obsavex.clear.eventbus.ClearEvent
import com.obsavex.clear.eventbus.JunkDetailsEvent
import com.obsavex.clear.ui.PermissionConsumer
import com.obsavex.clear.ui.clean.ClearActivity
import com.obsavex.clear.ui.clean.ClearQQActivity
import com.obsavex.clear.ui.clean.ClearRamActivity
import com.obsavex.clear.ui.clean.ClearWXActivity
import com.obsavex.clear.ui.clean.LoadShortVideoActivity
import com.obsavex.clear.ui.document.TabNavHostFragment
import com.obsavex.clear.ui.install.InstallActivity
import com.obsavex.clear.ui.manager.LoadAllFIleTask
import com.obsavex.clear.ui.redpack.RedPackActivity
import com.obsavex.clear.util.SystemUtils
import com.obsavex.clear.util.ToastUtil
import com.obsavex.clear.util.UnitConversionUtil
import com.obsavex.clear.widget.MyView
import com.meituan.android.walle.WalleChannelReader
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.ArrayList
import java.util.HashMap
import java.util.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : TabNavHostFragment(), View.OnClickListener {
    /**
     * Holds six entries at fixed indexes: 0 is the scan head, 1 accelerate, 2 wx, 3 qq, 4 short
     * video, 5 software. Every reader indexes by these numbers, so inserting an entry shifts all
     * of them.
     */
    val homeBeans = ArrayList<HomeBean>()
    var root: View? = null
    private var homeViewModel: HomeViewModel? = null
    private var loadAllFIleTask: LoadAllFIleTask? = null
    var informationBean: InformationBean? = null
    private var clearTime: Long = 0
    /**
     * Stores the last memory percentage shown, on API 23 and later only. ClearRamBean events lower
     * it from this value, so on older versions it stays 0 and the first lowering clamps to 30.
     */
    private var mMemory: Int = 0

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * is used only to post and remove the memory runnable.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }
    var rxPermissions: RxPermissions? = null
    /**
     * Reads homeBeans[1] and the view, so it must only run after initData and onViewCreated.
     * onDestroyView removes it from the handler; onViewCreated posts it again.
     */
    private val runnable = object : Runnable {
        override fun run() {
            // Picks the text colour from the same number: 71 or more is red, 51 to 70 is yellow,
            // and 50 or less is gray.
            val romAvailableSizePercentage = SystemUtils.getRomAvailableSizePercentage(requireContext()).toInt()
            homeBeans[1].describe = "内存占用${romAvailableSizePercentage}%，点击立即释放"
            view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[1].describe)
            when {
                romAvailableSizePercentage > 70 -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.memory_text_color_red))
                romAvailableSizePercentage > 50 -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.memory_text_color_yellow))
                else -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextColorGray))
            }
            // Before API 23 the runnable reposts itself every 2000 ms and keeps refreshing. From
            // API 23 on it runs once and seeds mMemory, which later ClearRamBean events then
            // lower.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handler.postDelayed(this, 2000)
            } else {
                mMemory = romAvailableSizePercentage
            }
        }

    }

    /**
     * Registers with EventBus before any ClearFileBean or ClearRamBean can arrive, and builds
     * homeBeans in the index order that the rest of the class relies on. It appends to homeBeans
     * rather than replacing it.
     */
    private fun initData() {
        EventBus.getDefault().register(this)
        homeBeans.apply {
            add(HomeBean(getString(R.string.clear_scanning_garbage), "", 0, HomeBean.HomeType.scanning))
            add(HomeBean(getString(R.string.clear_phone_accelerate), "内存占用，点击释放", R.drawable.icon_accelerate, HomeBean.HomeType.accelerate))
            add(HomeBean(getString(R.string.clear_wx), "清理垃圾，释放空间", R.drawable.icon_wx, HomeBean.HomeType.weixin))
            add(HomeBean(getString(R.string.clear_qq), "清理垃圾，释放空间", R.drawable.icon_qq, HomeBean.HomeType.qq))
            add(HomeBean(getString(R.string.clear_short_video), "短视频清理，抖音、快手放心刷", R.drawable.icon_short_video, HomeBean.HomeType.shortVideo))
            add(HomeBean(getString(R.string.clear_soft), "手机软件安全下载，批量卸载", R.drawable.icon_software, HomeBean.HomeType.software))
        }
        loadAllFIleTask = LoadAllFIleTask()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Runs initData before inflating, so homeBeans is already filled when onViewCreated reads
        // entries 1 to 5.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        rxPermissions = RxPermissions(this)
        initData()
        root = inflater.inflate(R.layout.fragment_home, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The head card gets this fragment as its click listener, but onClick has no branch for
        // its id. Tapping it only triggers the permission request.
        view.findViewById<View>(R.id.home_head).setOnClickListener(this)
        view.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setOnClickListener(this)

        view.findViewById<View>(R.id.home_memory_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_title).setText(homeBeans[1].title)
        view.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[1].describe)
        view.findViewById<View>(R.id.home_memory_clear).findViewById<ImageView>(R.id.home_item_icon).setImageResource(homeBeans[1].icon)
        view.findViewById<View>(R.id.home_wx_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.home_wx_clear).findViewById<TextView>(R.id.home_item_title).setText(homeBeans[2].title)
        view.findViewById<View>(R.id.home_wx_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[2].describe)
        view.findViewById<View>(R.id.home_wx_clear).findViewById<ImageView>(R.id.home_item_icon).setImageResource(homeBeans[2].icon)
        view.findViewById<View>(R.id.home_qq_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.home_qq_clear).findViewById<TextView>(R.id.home_item_title).setText(homeBeans[3].title)
        view.findViewById<View>(R.id.home_qq_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[3].describe)
        view.findViewById<View>(R.id.home_qq_clear).findViewById<ImageView>(R.id.home_item_icon).setImageResource(homeBeans[3].icon)
        view.findViewById<View>(R.id.home_short_video_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.home_short_video_clear).findViewById<TextView>(R.id.home_item_title).setText(homeBeans[4].title)
        view.findViewById<View>(R.id.home_short_video_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[4].describe)
        view.findViewById<View>(R.id.home_short_video_clear).findViewById<ImageView>(R.id.home_item_icon).setImageResource(homeBeans[4].icon)
        view.findViewById<View>(R.id.home_install_clear).setOnClickListener(this)
        view.findViewById<View>(R.id.home_install_clear).findViewById<TextView>(R.id.home_item_title)?.setText(homeBeans[5].title)
        view.findViewById<View>(R.id.home_install_clear).findViewById<TextView>(R.id.home_item_describe)?.setText(homeBeans[5].describe)
        view.findViewById<View>(R.id.home_install_clear).findViewById<ImageView>(R.id.home_item_icon)?.setImageResource(homeBeans[5].icon)
        // Hides the install entry when the build channel read by WalleChannelReader equals this
        // one value. For any other channel, or none, the entry stays visible.
        if (WalleChannelReader.getChannel(MyApplication.getAppContext())=="sc-oppo-ljq"){
            view.findViewById<View>(R.id.home_install_clear).visibility=View.GONE
        }
        view.findViewById<Button>(R.id.home_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                homeViewModel?.text
            }
        })

        // Posting instead of calling directly runs the first memory update on a later turn of the
        // main loop.
        handler.post(runnable)
        view.findViewById<ImageView>(R.id.home_item_luck).setOnClickListener(this)
        // Applies an ad configuration that setData stored before this view existed.
        informationBean?.let { setData(it) }
    }


    /**
     * Wraps every click in a storage permission request. The navigation branches run only inside
     * the asynchronous callback, and only once both permissions are granted.
     */
    override fun onClick(v: View) {
        rxPermissions?.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )?.subscribe(object : PermissionConsumer() {
            override fun accept(granted: Boolean) {
                super.accept(granted)
                if (!granted) return
                when (v.id) {
                    R.id.home_item_scan -> {
                        scan()
                    }
                    R.id.home_memory_clear -> {
                        startActivity2(informationBean?.data?.ad?.jiasu, ClearRamActivity::class.java)
                    }
                    R.id.home_wx_clear -> {
                        startActivity2(informationBean?.data?.ad?.wechatclear, ClearWXActivity::class.java)
                    }
                    R.id.home_qq_clear -> {
                        startActivity2(informationBean?.data?.ad?.qqclear, ClearQQActivity::class.java)
                    }
                    R.id.home_short_video_clear -> {
                        startActivity2(informationBean?.data?.ad?.videoclear, LoadShortVideoActivity::class.java)
                    }
                    R.id.home_install_clear -> {
                        startActivity(Intent(this@HomeFragment.context, InstallActivity::class.java))
                    }
                }
            }
        })
        // Runs at once, without waiting for the permission result. With no red-pack url configured
        // the tap does nothing.
        if (v.id==R.id.home_item_luck){
            val url=informationBean?.data?.ad?.redpack?.url
            if (url!=null){
                startActivity(Intent(context, RedPackActivity::class.java).apply {
                    putExtra("redpack",url)
                })
            }
        }
    }

    /**
     * Receives callbacks from LoadJunkFileTask. Both methods update homeBeans[0] first and touch
     * the view only when it exists, so a scan can finish while the view is gone.
     */
    private val loadJunkFileListener: LoadJunkFileTask.LoadJunkFileListener = object : LoadJunkFileTask.LoadJunkFileListener {
        override fun progress(progress: Long) {
            // Keeps the formatted byte count in the bean even with no view, so the next call to
            // scan() shows the latest text.
            homeBeans[0].describe = UnitConversionUtil.autoConversion2(progress)
            if (view == null) return
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view)
                .setText(homeBeans[0].describe)
        }

        override fun onAsyncTaskFinished(allClearBean: AllClearBean) {
            // An empty result shows the clean state and returns early. In that case mAllClearBean
            // is not replaced and the head state is left as scan() set it.
            if(allClearBean.size==0L){
                isShow(false)
                return
            }
            this@HomeFragment.mAllClearBean = allClearBean
            // Moving to scaned makes the next call to scan() open ClearActivity instead of
            // starting a new scan.
            homeBeans.apply {
                get(0).homeHeadState = HomeBean.HomeHeadState.scaned
                get(0).title = getString(R.string.clear_one_click_clean_up)
            }
            // The result is kept even while the view is gone, as the page of a pager can be.
            if (view == null) return
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setText(homeBeans[0].title)
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setVisibility(View.VISIBLE)
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).setScanComplete()
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).stop()
            // Tapping the finished scan circle posts the rules map as a sticky JunkDetailsEvent,
            // then opens the details screen with the same two ad extras that startActivity2 uses.
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).setMyOnClickListener(object : MyView.OnClickListener{
                override fun onClick() {
                    EventBus.getDefault().postSticky(JunkDetailsEvent(rules))
                    val intent = Intent()
                    val bundle = Bundle()
                    intent.setClass(this@HomeFragment.context,JunkDetailsActivity::class.java)
                    bundle.putSerializable("fulllScreenAD",informationBean?.data?.ad?.soumiao)
                    bundle.putSerializable("closeAD",informationBean?.data?.ad?.close)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

            })
        }

    }
    private var loadJunkFileTask: LoadJunkFileTask? = null
    /**
     * Works as a two-step state machine on homeBeans[0]. From init it starts a scan and switches
     * the head to its animated view. From scaned it hands the result to ClearActivity. In the
     * scanning state it only reapplies the head texts.
     */
    private fun scan() {
        val bean = homeBeans[0]
        if (bean.homeHeadState == HomeBean.HomeHeadState.init) {
            bean.homeHeadState = HomeBean.HomeHeadState.scanning
            bean.title = getString(R.string.clear_stop_scanning_garbage)
            // Cancels a still-running earlier task before replacing the reference, so two scans do
            // not feed the same listener.
            if (loadJunkFileTask != null && loadJunkFileTask!!.status == AsyncTask.Status.RUNNING) {
                loadJunkFileTask!!.cancel(true)
            }
            // Creates a new task for each scan, because an AsyncTask instance can execute only
            // once.
            loadJunkFileTask = LoadJunkFileTask(context, rules)
            loadJunkFileTask!!.setLoadJunkFileListener(loadJunkFileListener)
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            loadJunkFileTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).setVisibility(View.VISIBLE)
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).startAnimation()
            view!!.findViewById<View>(R.id.home_head).findViewById<LinearLayout>(R.id.homt_item_my_default).setVisibility(View.GONE)

            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setVisibility(View.INVISIBLE)

        } else if (bean.homeHeadState == HomeBean.HomeHeadState.scaned) {
            // A null path list does nothing and shows no toast. An empty list shows the toast.
            if(mAllClearBean?.filePath!=null){
                if(mAllClearBean!!.filePath!!.size>0){
                    // The event is sticky, so ClearActivity still receives it when it registers
                    // after startActivity2 has launched it.
                    EventBus.getDefault().postSticky(ClearEvent(mAllClearBean))
                    startActivity2(informationBean?.data?.ad?.soumiao, ClearActivity::class.java)
                    clearTime = System.currentTimeMillis()
                }else{
                    ToastUtil.getInstance().toastShowS("没有垃圾可清理")
                }
            }
        }
        view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).setText(bean.describe)
        view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setText(bean.title)
    }

    var mAllClearBean: AllClearBean? = null
    /**
     * Holds the rules map passed to LoadJunkFileTask and later posted in JunkDetailsEvent.
     */
    val rules = HashMap<Int, List<JunkDetailsBean>>()

    /**
     * Opens cls with two extras: the full-screen ad config passed in and the close ad config. The
     * receiving screens read the keys "fulllScreenAD" and "closeAD" exactly as spelled, and either
     * value may be null.
     */
    private fun startActivity2(adConfig: ADConfig?, cls: Class<*>) {
        val intent = Intent()
        val bundle = Bundle()
        intent.setClass(this@HomeFragment.context, cls)
        bundle.putSerializable("fulllScreenAD", adConfig)
        bundle.putSerializable("closeAD", informationBean?.data?.ad?.close)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()

    }

    private fun refresh() {
        isShow(true)
    }

    /**
     * Leaves loadJunkFileTask running, so a scan survives the view being rebuilt; only onDestroy
     * cancels it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // initData registers again when the view is made again.
        EventBus.getDefault().unregister(this)
        // Drops the pending memory runnable so it no longer touches the view once it is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel(true) also interrupts the worker thread if the scan is mid-run.
        if (loadJunkFileTask != null && loadJunkFileTask!!.status == AsyncTask.Status.RUNNING) {
            loadJunkFileTask?.cancel(true)
        }
    }

    // Percentage between 10 and 20
    private fun random(): Int {
        // nextInt(20) gives 0 to 19, and modulo 11 maps 11 to 19 back onto 0 to 8. The result is
        // 10 to 20, with 10 to 18 twice as likely as 19 or 20. For example, a draw of 15 gives 4 +
        // 10 = 14.
        val random = Random()
        var bfb = random.nextInt(20)
        bfb = bfb % 11
        bfb += 10
        return bfb
    }

    /**
     * Subscribing to Any means every posted event type reaches this method, including sticky ones.
     * Only ClearFileBean and ClearRamBean are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: Any) {
        if (messageEvent is ClearFileBean) {
            // When the posted size equals the scanned total, the head shows the clean state.
            // Otherwise the head is reset to init and shows the junk-remaining state, so a new
            // scan can start.
            if(mAllClearBean?.size==messageEvent?.size){
                isShow(false)
                return
            }
            homeBeans[0].homeHeadState = HomeBean.HomeHeadState.init
            refresh()
        } else if (messageEvent is ClearRamBean) {
            var bfb = random()
            // Lowers the percentage by the random 10 to 20 percent, with a floor of 30. For
            // example, 60 with a draw of 15 gives 60 × 0.85 = 51, shown in yellow. 20 with a draw
            // of 10 gives 18, raised to 30.
            var mBfb = mMemory * (1 - bfb / 100f)
            if (mBfb < 30) {
                mBfb = 30f
            }
            mMemory = mBfb.toInt()
            homeBeans[1].describe = "内存占用${mMemory}%，点击立即释放"
            view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setText(homeBeans[1].describe)
            when {
                mMemory > 70 -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.memory_text_color_red))
                mMemory > 50 -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.memory_text_color_yellow))
                else -> view!!.findViewById<View>(R.id.home_memory_clear).findViewById<TextView>(R.id.home_item_describe).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextColorGray))
            }

        }
    }

    /**
     * Switches the head card between two resting states. With true it shows the junk-remaining
     * message and a visible scan button. With false it shows the clean message and hides the
     * button entirely. Both hide the scan circle and show the default layout, and nothing happens
     * while the view is absent.
     */
    internal fun isShow(isShow: Boolean) {
        if (view == null) return
        if (isShow) {
            view!!.findViewById<View>(R.id.home_head).findViewById<ImageView>(R.id.home_item_icon).setImageResource(R.drawable.icon_clear_complete)
            view!!.findViewById<View>(R.id.home_head).findViewById<TextView>(R.id.home_item_desc).setText("手机存在垃圾，建议立即清理")
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan)?.setText("扫描垃圾")
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view)?.setVisibility(View.INVISIBLE)
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan)?.setVisibility(View.VISIBLE)
            view!!.findViewById<View>(R.id.home_head).findViewById<LinearLayout>(R.id.homt_item_my_default).setVisibility(View.VISIBLE)
        } else {
            view!!.findViewById<View>(R.id.home_head).findViewById<ImageView>(R.id.home_item_icon).setImageResource(R.drawable.icon_clear_success)
            view!!.findViewById<View>(R.id.home_head).findViewById<TextView>(R.id.home_item_desc).setText("您的手机已非常干净")
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setText("继续优化")
            view!!.findViewById<View>(R.id.home_head).findViewById<Button>(R.id.home_item_scan).setVisibility(View.GONE)
            view!!.findViewById<View>(R.id.home_head).findViewById<MyView>(R.id.homt_item_my_view).setVisibility(View.INVISIBLE)
            view!!.findViewById<View>(R.id.home_head).findViewById<LinearLayout>(R.id.homt_item_my_default).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Stores the ad configuration for later clicks even when nothing is shown. The luck image is
     * made visible and loaded only when the red-pack url is non-empty and open equals 1. Otherwise
     * its visibility is left unchanged.
     */
    fun setData(informationBean: InformationBean?) {
        this.informationBean = informationBean
        if(!TextUtils.isEmpty(informationBean?.data?.ad?.redpack?.url)){
            if(informationBean?.data?.ad?.redpack?.open==1){
                // The config may come before the view exists; onViewCreated applies it then.
                if(view?.findViewById<ImageView>(R.id.home_item_luck)!=null){
                    view!!.findViewById<ImageView>(R.id.home_item_luck).visibility=View.VISIBLE
                    GlideImageLoader.loadImage(context,R.drawable.icon_luck_draw,
                        informationBean?.data?.ad?.redpack?.img,view!!.findViewById<ImageView>(R.id.home_item_luck))
                }

            }
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle. No argument is read anywhere in this
         * class.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
