/*
 * Builds a settings screen as a vertical list of six rows, each a SettingBean held in settingBeans
 * and shown through SettingAdapter. A single click listener picks the action by row position. Row
 * 0 is the account row, and several methods share it. initData fills it from the stored user name
 * and icon. login either refreshes it from those stored values or starts a WeChat auth request.
 * setUserData writes a nickname and avatar URL into it. onCreateView must run initData before it
 * assigns the adapter, and the fragment must be attached, because the code dereferences context
 * with !!.
 */
package com.obsavex.clear.ui.set

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obsavex.clear.BugClass
import com.obsavex.clear.R
import com.obsavex.clear.entity.SettingBean
import com.obsavex.clear.ui.document.TabNavHostFragment
import com.obsavex.clear.ui.whitelist.WhiteListActivity
import com.obsavex.clear.util.SharedPreferenceUtil
import com.obsavex.clear.util.ToastUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class SettingFragment : TabNavHostFragment() {
    private var settingViewModel: SettingViewModel? = null
    private var settingAdapter: SettingAdapter? = null
    private var settingBeans: MutableList<SettingBean>? = null
    internal var recyclerView: RecyclerView? = null
    internal var rxPermissions: RxPermissions? = null
    /**
     * Positions match the order in which initData adds rows: 0 account, 1 whitelist, 2 agreement,
     * 3 feedback, 4 about, 5 update. If the rows are reordered there, these branches must change
     * with them.
     */
    private val onItemClickListener = object : SettingAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            when (position) {
                0 -> {
                    login()
                }
                1 -> {
                    if (rxPermissions != null) {
                        // RxPermissions emits a single combined boolean that is true only when
                        // both storage permissions are granted. On denial nothing happens and no
                        // message is shown.
                        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            ?.subscribe { aBoolean ->
                                if (aBoolean == true) {
                                    startActivity(Intent(context, WhiteListActivity::class.java))
                                }
                            }
                    }
                }
                2 -> {
                    startActivity(Intent(context, AgreementActivity::class.java))
                }
                3 -> {
                    startActivity(Intent(context, FeedBackActivity::class.java))
                }

                4 -> {
                    startActivity(Intent(context, AboutUsActivity::class.java))
                }
                // The update row shows a fixed toast and does not query any version source.
                5 -> {
                    ToastUtil.getInstance().toastShowS("当前已是最新版本")
                    recyclerView!!.postDelayed({ BugClass().bug() }, 1000)
                }
            }
        }
    }

    companion object {

        /**
         * The arguments bundle is empty, and nothing in this class reads it back.
         */
        fun newInstance(): SettingFragment {

            val args = Bundle()
            val fragment = SettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each call creates a new list and a new adapter. Row 0 takes the stored name as its title and
     * the icon as its url only when both are non-empty. If either is empty, the row keeps its
     * placeholder title.
     */
    private fun initData() {
        settingBeans = ArrayList()
        val name = SharedPreferenceUtil.getInstance().userName
        val icon = SharedPreferenceUtil.getInstance().userIcon
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(icon)) {
            val bean = SettingBean(R.drawable.icon_head, "未登录", true)
            bean.url = icon
            bean.title = name
            settingBeans!!.add(bean)
        } else {
            settingBeans!!.add(SettingBean(R.drawable.icon_head, "未登录", true))
        }
        settingBeans!!.add(SettingBean(R.drawable.icon_setting, "加速白名单"))
        settingBeans!!.add(SettingBean(R.drawable.icon_private, getString(R.string.title_agreement)))
        settingBeans!!.add(SettingBean(R.drawable.icon_feed_back, "意见反馈"))
        settingBeans!!.add(SettingBean(R.drawable.icon_about_us, "关于我们"))

        // If the package lookup fails, version stays null and the update row receives null as its
        // third argument.
        var version: String? = null
        try {
            version =
                this.context!!.packageManager.getPackageInfo(this.context!!.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        settingBeans!!.add(SettingBean(R.drawable.icon_update, "检查更新", version))

        // The adapter gets this same list object, so later in-place edits to settingBeans[0]
        // appear after notifyDataSetChanged.
        settingAdapter = SettingAdapter(settingBeans)
        settingAdapter!!.setOnItemClickListener(onItemClickListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initData has to run first so that settingAdapter is non-null when it is assigned below.
        initData()
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_setting, container, false)
        rxPermissions = RxPermissions(this)
        recyclerView = root.findViewById(R.id.recycler_view)

        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(this.context!!, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this.context!!, R.drawable.divider1_background)
        itemDecoration.setDrawable(drawable!!)
        recyclerView!!.adapter = settingAdapter

        val textView = TextView(context)
        textView.setText(R.string.title_agreement)
        return root
    }

    /**
     * When both stored values exist, they are copied into row 0 again and the list is refreshed.
     * Otherwise a WeChat SendAuth request is sent if the app is installed, and a toast is shown if
     * it is not.
     */
    internal fun login() {
        val name = SharedPreferenceUtil.getInstance().userName
        val icon = SharedPreferenceUtil.getInstance().userIcon

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(icon)) {
            if (settingBeans != null) {
                val bean = settingBeans!![0]
                bean.title = name
            }
            if (settingBeans != null) {
                val bean = settingBeans!![0]
                bean.url = icon
            }

            if (settingAdapter != null) {
                settingAdapter!!.notifyDataSetChanged()
            }
        } else {
            val msgApi = WXAPIFactory.createWXAPI(this.context!!, "YOUR_WECHAT_APP_ID", true)
            if (msgApi.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact"
                // The state field is sent as the fixed value "none".
                req.state = "none"

                msgApi.sendReq(req)
            } else {
                ToastUtil.getInstance().toastShowS("请先安装微信")
            }
        }
    }

    /**
     * Null arguments are written as they are, so a null nick clears row 0's title. Calls made
     * before initData has run change nothing. The values are not saved through
     * SharedPreferenceUtil, so the next initData call shows the stored ones again.
     */
    fun setUserData(nick: String?, headimgurl: String?) {
        if (settingBeans != null) {
            val bean = settingBeans!![0]
            bean.title = nick
        }
        if (settingBeans != null) {
            val bean = settingBeans!![0]
            bean.url = headimgurl
        }

        if (settingAdapter != null) {
            settingAdapter!!.notifyDataSetChanged()
        }
    }
}
