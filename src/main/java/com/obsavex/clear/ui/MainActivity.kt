/*
 * Hosts four pages in a ViewPager driven by a bottom navigation bar, and handles a WeChat login
 * result that arrives over EventBus. initView builds the pages, links the bar and the pager in
 * both directions, and calls the presenter's getClear. setData, the contract's view callback,
 * hands an InformationBean to the home and notifications pages. A login event's tokens are stored,
 * then a user-info request is sent with this activity's Handler and code 4; that handler fills the
 * settings page and the stored profile. Back presses go first to the notifications page while it
 * is shown, and otherwise a second press within two seconds exits.
 */
package com.obsavex.clear.ui

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.MenuItem
import android.widget.Toast

import com.obsavex.clear.R
import com.obsavex.clear.base.BaseMVPActivity
import com.obsavex.clear.entity.http.InformationBean
import com.obsavex.clear.eventbus.MyEvent
import com.obsavex.clear.ui.dashboard.DashboardFragment
import com.obsavex.clear.ui.home.HomeFragment
import com.obsavex.clear.ui.notifications.NotificationsFragment
import com.obsavex.clear.ui.set.SettingFragment
import com.obsavex.clear.util.LogcatUtil
import com.obsavex.clear.util.NetworkUtil
import com.obsavex.clear.util.SharedPreferenceUtil
import com.meituan.android.walle.WalleChannelReader
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The fragment fields are lateinit and assigned only in initView, so setData, handler messages and
 * back handling throw UninitializedPropertyAccessException if they run before it.
 */
class MainActivity : BaseMVPActivity<MainContract.Presenter>() ,MainContract.View{
    private lateinit var fragment: Fragment
    private lateinit var notificationFragment: NotificationsFragment
    private lateinit var settingFragment: SettingFragment
    private lateinit var homeFragment: HomeFragment
    private lateinit var dashboardFragment: DashboardFragment
    /**
     * Pager position last reported by onPageSelected, starting at 0; back and home-button handling
     * use it to tell whether the notifications page (position 2) is showing.
     */
    private var index = 0
    /**
     * Time in ms of the last back press that showed the exit toast; since it starts at 0, the
     * first press always shows the toast.
     */
    private var firstTime: Long = 0
    private val rxPermissions: RxPermissions = RxPermissions(this)
    private val fragments = ArrayList<Fragment>()
    private lateinit var navView: BottomNavigationView
    /**
     * Each known item jumps to its page without a scroll animation and returns true so the bar
     * marks it selected; an unknown id returns false and the selection stays as it was.
     */
    private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                view_pager.setCurrentItem(0, false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_dashboard ->{
                // 获取读写权限
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe { }
                view_pager.setCurrentItem(1, false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_notifications -> {
                view_pager.setCurrentItem(2, false)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_setting -> {
                view_pager.setCurrentItem(3, false)
                return@OnNavigationItemSelectedListener true
            }
        }
        false

    }

    // 处理微信用户信息请求的结果
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when(msg?.what){
                // Code 4 is the one passed to sendWxAPI in onEventMainThred. JSONObject throws if
                // the "result" string is null or not valid JSON, and optString yields an empty
                // string for a missing key.
                4->{
                    val bundle = msg.data
                    LogcatUtil.d(msg?.data)
                    val result = bundle.getString("result")
                    val jsonObject = JSONObject(result)
                    jsonObject.optString("openid")
                    val nickname = jsonObject.optString("nickname")
                    val headImgUrl = jsonObject.optString("headimgurl")
                    settingFragment.setUserData(nickname,headImgUrl)
                    SharedPreferenceUtil.getInstance().saveUserName(nickname)
                    SharedPreferenceUtil.getInstance().saveUserIcon(headImgUrl)
                    // Stores the time the profile was saved.
                    SharedPreferenceUtil.getInstance().saveTime(System.currentTimeMillis())
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each return from the usage-access settings screen without the grant opens that screen
        // again, so the user keeps landing there until access is given; other request codes are
        // ignored.
        if(requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS){
            if(!hasPermission()){
                startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                        MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThred(event: MyEvent){
        // getString throws JSONException if any of the four keys is missing, and then nothing is
        // saved and no request is sent.
        val jsonObject = JSONObject(event.getEvent())
        val openId = jsonObject.getString("openid")
        val accessToken = jsonObject.getString("access_token")
        val refreshToken = jsonObject.getString("refresh_token")
        val scope = jsonObject.getString("scope")
        SharedPreferenceUtil.getInstance().saveAccessToken(accessToken)
        SharedPreferenceUtil.getInstance().saveOpenId(openId)
        // The handler and code 4 passed here are what handleMessage matches on.
        NetworkUtil.sendWxAPI(handler, String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",accessToken,openId),4)
    }

    @SuppressLint("LongLogTag")
    override fun initView() {
        super.initView()
        // ColorStateList uses the first spec that matches, so unchecked items get colorBtnUnSelect
        // and checked items get colorSelect.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        // 颜色数组
        val colors = intArrayOf(ContextCompat.getColor(this, R.color.colorBtnUnSelect),
                ContextCompat.getColor(this, R.color.colorSelect))
        // 颜色状态对象
        val colorStateList = ColorStateList(states, colors)
        navView = findViewById(R.id.nav_view)
        val channel = WalleChannelReader.getChannel(this.applicationContext)
        val outChannel = arrayOf<String>("sc-360-ljq", "sc-pp-ljq", "sc-baidu-ljq")
        // On the listed channels the third bar item is hidden, but the pager still has page 2, and
        // onPageSelected still indexes the menu by position.
        for (outChannelStr in outChannel) {
            if (channel == outChannelStr) {
                val menuPopular: MenuItem = navView.getMenu().getItem(2 )
                menuPopular.isVisible = false
            }
        }
        // 关闭动画效果
        navView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        navView.itemTextColor = colorStateList
        navView.itemIconTintList = colorStateList
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        // Each page is reused from the fragment manager if it is already there, and created
        // otherwise.
        homeFragment = shownPage(0) { HomeFragment.newInstance() }
        dashboardFragment = shownPage(1) { DashboardFragment.newInstance() }
        notificationFragment = shownPage(2) { NotificationsFragment.newInstance() }
        settingFragment = shownPage(3) { SettingFragment.newInstance() }
        fragments.add(homeFragment)
        fragments.add(dashboardFragment)
        fragments.add(notificationFragment)
        fragments.add(settingFragment)
        fragment = homeFragment
        view_pager.adapter = MainAdapter(supportFragmentManager, fragments)
        // With a limit of 3, all four pages stay alive, so the fragment fields keep pointing at
        // attached fragments.
        view_pager.offscreenPageLimit = 3
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Checks the matching bar item so a swipe keeps the bar in step; menu index and pager
            // position must stay in the same order.
            override fun onPageSelected(position: Int) {
                index = position
                val item: MenuItem = navView.getMenu().getItem( position)
                item.setChecked(true)
                // Leaving page 2 stops its web content.
                if(position != 2){
                    notificationFragment.stopWeb()
                }
            }

        })
        // 获取读写权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { }
        // Called last, after all four fragment fields that setData uses are assigned.
        mPresenter.getClear()
    }

    // After a recreate the pager shows the fragments the fragment manager restored, found by the
    // tag FragmentPagerAdapter gives them, not the ones getItem would make.
    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> shownPage(position: Int, create: () -> T): T =
            supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$position") as T? ?: create()

    /**
     * Request code that onActivityResult matches and reuses when it reopens usage-access settings.
     */
    private val MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1001

    /**
     * Passes the same bean, possibly null, to both pages.
     */
    override fun setData(informationBean: InformationBean?) {
        homeFragment?.setData(informationBean)
        notificationFragment?.setClearUrl(informationBean)
    }

    override fun initData() {
        EventBus.getDefault().register(this)
        SharedPreferenceUtil.getInstance().accessToken
        SharedPreferenceUtil.getInstance().openId
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun hasPermission(): Boolean {
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        var mode = 0
        // At API 21 and below the check is skipped and mode stays 0, which equals MODE_ALLOWED, so
        // the method reports access as granted.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), packageName)
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * On page 2, isback returning true consumes the press; a false result, or any other page,
     * falls through to the double-press exit.
     */
    override fun onBackPressed() {
        if(index == 2){
            if(!notificationFragment.isback()){
                doubleClickBack()
            }
        }else{
            doubleClickBack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            // Always consumes the toolbar home button: on page 2 it calls isback and ignores the
            // result, and on other pages it does nothing.
            android.R.id.home -> {
                if(index == 2){
                    notificationFragment.isback()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun doubleClickBack() {
        val secondTime = System.currentTimeMillis()
        // Example: a press at t shows the toast and sets firstTime to t; a press at t+1500 exits,
        // while one at t+2500 shows the toast again and resets firstTime.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            super.onBackPressed()
        }
    }

    override fun createPresenter(): MainContract.Presenter {
        return MainPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the destroyed activity no longer receives
        // login events.
        EventBus.getDefault().unregister(this)
    }
}
