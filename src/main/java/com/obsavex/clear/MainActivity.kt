/*
 * Hosts the app's four main pages in a view pager driven by a bottom navigation bar, and keeps the
 * two in step: a menu tap moves the pager, and a page change checks the matching menu item, each
 * time setting toolbar and search visibility. An event carrying an access token and openid is
 * stored, then triggers a profile request through NetworkUtil. The reply comes back through
 * handler under message code 4 and is shown on the settings page and saved. Event-bus registration
 * happens in initData and is dropped in onDestroy.
 */
package com.obsavex.clear

import android.Manifest
import android.app.AppOpsManager
import android.app.AppOpsManager.OPSTR_GET_USAGE_STATS
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.obsavex.clear.base.MyActivity
import com.obsavex.clear.eventbus.MyEvent
import com.obsavex.clear.ui.dashboard.DashboardFragment
import com.obsavex.clear.ui.home.HomeFragment
import com.obsavex.clear.ui.notifications.NotificationsFragment
import com.obsavex.clear.ui.search.SearchActivity
import com.obsavex.clear.ui.set.SettingFragment
import com.obsavex.clear.util.LogcatUtil
import com.obsavex.clear.util.NetworkUtil
import com.obsavex.clear.util.SharedPreferenceUtil
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class MainActivity : MyActivity() {

    /**
     * Holds the pages in pager order (home, dashboard, notifications, setting). Their positions 0
     * to 3 are the indexes used by the navigation listener, onPageSelected and onBackPressed.
     */
    private val fragments = ArrayList<Fragment>()
    private lateinit var homeFragment: HomeFragment
    private lateinit var dashboardFragment: DashboardFragment
    private lateinit var notificationFragment: NotificationsFragment
    private lateinit var settingFragment: SettingFragment
    private var fragment: Fragment? = null

    private lateinit var navView: BottomNavigationView
    /**
     * Time of the last back press that showed the exit prompt. Starting at 0 means the first press
     * always shows the prompt.
     */
    private var firstTime = 0L
    private var drawerLayout: DrawerLayout? = null

    /**
     * Current pager position, updated only in onPageSelected. onBackPressed and
     * onOptionsItemSelected use it to tell whether the notifications page (2) is showing.
     */
    private var index: Int = 0
    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Returning true lets the bar mark the tapped item as selected. Unknown ids return false and
     * leave the selection unchanged. Page 1 is the only one that shows the toolbar and the search
     * area.
     */
    private val onNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.navigation_home -> {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                    view_pager.setCurrentItem(0, false)
                    return true
                }
                R.id.navigation_dashboard -> {
                    toolbar.visibility = View.VISIBLE
                    isShowSearch(true)
                    view_pager.setCurrentItem(1, false)
                    return true
                }
                R.id.navigation_notifications -> {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                    view_pager.setCurrentItem(2, false)
                    return true
                }
                R.id.navigation_setting -> {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                    view_pager.setCurrentItem(3, false)
                    return true
                }
            }
            return false
        }
    }

    override fun initData() {
        super.initData()
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)

        SharedPreferenceUtil.getInstance().getAccessToken();
        SharedPreferenceUtil.getInstance().getOpenId();
    }

    /**
     * Runs on the main thread. getString throws JSONException if any of the four keys is missing,
     * so nothing is saved or requested in that case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThred(event: MyEvent) {
        //接收事件
        val infoJson = JSONObject(event.event)
        //用户的openId
        val openId = infoJson.getString("openid");
        val access_token = infoJson.getString("access_token")
        val refresh_token = infoJson.getString("refresh_token")
        val scope = infoJson.getString("scope")

        //保存openid与access_token
        SharedPreferenceUtil.getInstance().saveAccessToken(access_token);
        SharedPreferenceUtil.getInstance().saveOpenId(openId);

        // The token and openid are inserted in that order into the query. The reply is tagged with
        // what = 4, which is the only case handled by handler.
        val format = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s"
        val url = String.format(format, access_token, openId)

        //获取用户信息
        NetworkUtil.sendWxAPI(handler, url, 4)

    }


    override fun initView() {
        super.initView()
        setTitle("")
        toolbar.visibility = View.GONE
        searchLL.visibility = View.GONE
        searchLL.setOnClickListener {
            startActivity(Intent(this@MainActivity, SearchActivity::class.java))
        }


        // The state lists and colors are matched by position. Unchecked items get colorBtnUnSelect
        // and the checked item gets colorSelect, for both labels and icons.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val textColors = intArrayOf(ContextCompat.getColor(this, R.color.colorBtnUnSelect), ContextCompat.getColor(this, R.color.colorSelect))
        navView = findViewById(R.id.nav_view)

        navView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        val build = ColorStateList(states, textColors)
        navView.itemTextColor = build
        navView.itemIconTintList = build


        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // The same instances are kept in fields so handler, onBackPressed and
        // onOptionsItemSelected can call into them directly.
        homeFragment = HomeFragment.newInstance()
        dashboardFragment = DashboardFragment.newInstance()
        notificationFragment = NotificationsFragment.newInstance()
        settingFragment = SettingFragment.newInstance()
        fragments.add(homeFragment)
        fragments.add(dashboardFragment)
        fragments.add(notificationFragment)
        fragments.add(settingFragment)
        fragment = homeFragment

        view_pager.adapter = MainAdapter(supportFragmentManager, fragments)
        // With four pages, a limit of 3 keeps every page loaded on either side of the current one.
        view_pager.offscreenPageLimit = 3
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // The menu's item order must match the page order, because the page position is used
            // directly as the menu index. Swiping therefore updates the bar just as a tap moves
            // the pager.
            override fun onPageSelected(p0: Int) {
                LogcatUtil.d(p0)
                index = p0
                if (p0 == 0) {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                } else if (p0 == 1) {
                    toolbar.visibility = View.VISIBLE
                    isShowSearch(true)
                } else if (p0 == 2) {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                } else if (p0 == 3) {
                    toolbar.visibility = View.GONE
                    isShowSearch(false)
                }

                val item = navView.menu.getItem(p0)
                item.isChecked = true
            }
        })

        checkPermission()
    }




    private val MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1001

    private val REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 12

    /**
     * Only the usage-access request code is handled. While hasPermission is false the settings
     * screen is reopened, so the user returns there each time they leave it without granting
     * access.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Keep sending the user to the usage access settings until it is granted
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
            if (!hasPermission()) {
                startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS)
            }
        }
    }

    /**
     * mode starts at 0, which equals AppOpsManager.MODE_ALLOWED. On API levels up to LOLLIPOP the
     * check is skipped and the method reports access as granted.
     */
    private fun hasPermission(): Boolean {
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        var mode = 0
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            mode = appOps.checkOpNoThrow(OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), packageName)
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * On the notifications page, isback() gets first chance at the press. Only when it returns
     * false does the double-press exit logic run.
     */
    override fun onBackPressed() {
        if (index == 2) {
            if (!notificationFragment.isback()) {
                doubleClickBack()
            }
        } else {
            doubleClickBack()
        }
    }

    /**
     * The toolbar's home button is always consumed here. It forwards to the notifications page
     * only when that page is showing.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (index == 2) {
                    notificationFragment.isback()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Exit needs two presses at most 2000 ms apart. Example: a press at 10,000 ms shows the prompt
     * and stores 10,000. A press at 11,500 ms (gap 1,500) exits. A press at 12,500 ms instead (gap
     * 2,500) shows the prompt again and stores 12,500.
     */
    private fun doubleClickBack() {
        val secondTime: Long = System.currentTimeMillis()
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            super.onBackPressed()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS -> {
                val grantResult = grantResults.firstOrNull()
            }
        }
    }

    /**
     * Collects only the storage permissions not yet granted and requests them in one batch under
     * code 12. It returns false when a request was sent and true when nothing was needed. It also
     * returns true if an exception was thrown, since the exception is caught and ignored.
     */
    private fun checkPermission(): Boolean {
        try {
            val permissionsList: MutableList<String> = ArrayList()

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }

            if (permissionsList.size > 0) {
                ActivityCompat.requestPermissions(this,
                        permissionsList.toTypedArray(),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
                return false
            }
        } catch (e: Exception) {

        }
        return true
    }


    /**
     * Created with the no-argument Handler constructor while the activity is built, so it binds to
     * that thread's looper. Its messages are therefore handled on the main thread, where touching
     * settingFragment is allowed.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Code 4 matches the request sent from onEventMainThred. Any other code is ignored.
            when (msg?.what) {
                4 -> {
                    val bundle = msg.data
                    LogcatUtil.d(msg.data)
                    val result = bundle.getString("result")
                    // The !! throws if the bundle has no "result" string. Missing profile fields
                    // become empty strings through optString rather than throwing.
                    val resultJson = JSONObject(result!!)
                    val openid = resultJson.optString("openid")
                    val nickname = resultJson.optString("nickname")
                    val headimgurl = resultJson.optString("headimgurl")

                    //设置用户界面
                    settingFragment.setUserData(nickname, headimgurl)

                    //保存用户信息
                    SharedPreferenceUtil.getInstance().saveUserName(nickname);
                    SharedPreferenceUtil.getInstance().saveUserIcon(headimgurl);
                    // Saves the current time in milliseconds alongside the profile.
                    SharedPreferenceUtil.getInstance().saveTime(System.currentTimeMillis());
                }
            }

        }
    }

    /**
     * Removes the subscription added in initData, so no further events reach this activity once it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
