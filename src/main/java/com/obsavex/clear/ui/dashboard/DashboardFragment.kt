/*
 * Builds a dashboard screen with a storage usage summary, an all-files row, a big-files row and a
 * four-column grid of eight file categories. onCreateView sets up the RxPermissions helper and the
 * view model, fills the category list through initData, inflates the layout and wires the clicks.
 * The grid taps (through clickP) and the two rows (through RxView clicks composed with ensure)
 * first ask for storage read and write permission. Each opens its activity only when both are
 * granted, while the search toolbar opens its screen directly. rxPermissions must be created
 * before any grid tap, because clickP does nothing while it is null.
 */
package com.obsavex.clear.ui.dashboard

import android.Manifest
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obsavex.clear.R
import com.obsavex.clear.asynctasks.LoadFilesListTask
import com.obsavex.clear.entity.AppInfoBean
import com.obsavex.clear.ui.deep.DeepClearActivity
import com.obsavex.clear.ui.document.DocumentActivity
import com.obsavex.clear.ui.document.TabNavHostFragment
import com.obsavex.clear.ui.filebrowser.FileBrowserActivity
import com.obsavex.clear.ui.filebrowser.FileHelper
import com.obsavex.clear.ui.install.InstallActivity
import com.obsavex.clear.ui.manager.ImageActivity
import com.obsavex.clear.ui.manager.MediaActivity
import com.obsavex.clear.ui.manager.MusicActivity
import com.obsavex.clear.ui.manager.VideoActivity
import com.obsavex.clear.ui.search.SearchActivity
import com.obsavex.clear.util.SystemUtils
import com.obsavex.clear.util.UnitConversionUtil
import com.obsavex.clear.widget.MyCircleView
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

/**
 * Acts as the dashboard tab, and also registers itself as the click listener for the file buttons
 * and the file browser row.
 */
class DashboardFragment : TabNavHostFragment(), View.OnClickListener {
    private var dashboardViewModel: DashboardViewModel? = null
    /**
     * Backing list for the grid adapter; its order fixes the positions that onItemClick switches
     * on.
     */
    private val appInfoBeans = ArrayList<AppInfoBean>()
    private var adapter: DocumetClassAdapter? = null
    private var rxPermissions: RxPermissions? = null
    /**
     * Positions follow the order set in initData. Positions 4, 5 and 6 pass the position as the
     * "type" extra; for example, tapping the sixth tile (position 5) starts DeepClearActivity with
     * type 5. Positions 0 to 3 and 7 start their activity with no extra, and any other position is
     * ignored.
     */
    internal var onItemClickListener: DocumetClassAdapter.OnItemClickListener = object : DocumetClassAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            when (position) {
                0 -> clickP( ImageActivity::class.java)
                1 -> clickP(VideoActivity::class.java)
                2 -> clickP( MusicActivity::class.java)
                3 -> clickP( DocumentActivity::class.java)
                4 -> clickP(position, DeepClearActivity::class.java)
                5 -> clickP(position, DeepClearActivity::class.java)
                6 -> clickP(position, InstallActivity::class.java)
                7 -> clickP( MediaActivity::class.java)
                else -> {
                }
            }
        }
    }

    /**
     * Adds the eight category tiles in a fixed order, each with the value 1L, then builds a new
     * adapter over the list. The fragment must be attached, since context!! throws when there is
     * no context.
     */
    fun initData() {
        // Runs again with each new view of this fragment, so the list starts empty each time.
        appInfoBeans.clear()
        var mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_image), getString(R.string.file_title_picture),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_video), getString(R.string.file_title_video),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_music), getString(R.string.file_title_music),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_document), getString(R.string.file_title_document),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_wx), getString(R.string.file_title_wx),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_qq), getString(R.string.file_title_qq),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_software), getString(R.string.file_title_app),1L)
        appInfoBeans.add(mImageItem)
        mImageItem = AppInfoBean(ContextCompat.getDrawable(context!!,R.drawable.icon_file_install), getString(R.string.file_title_install),1L)
        appInfoBeans.add(mImageItem)
        adapter =  DocumetClassAdapter(appInfoBeans)
        adapter?.setOnItemClickListener(onItemClickListener)
    }
    /**
     * A type of -1 means no "type" extra is added, so the target activity gets the plain intent.
     */
    private fun startActivity( type: Int,  c: Class<*>) {
        val intent = Intent(getContext(), c)
        if (type != -1) {
            intent.putExtra("type", type)
        }
        startActivity(intent)
    }

    override fun onCreateView(
            inflater:  LayoutInflater,
            container:  ViewGroup?,
            savedInstanceState:  Bundle?
    ):  View {
        // Created before any click wiring, because both the grid handlers and the two row streams
        // read this helper.
        rxPermissions = RxPermissions(this)
        dashboardViewModel = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
        // Runs before the RecyclerView setup below, so the adapter is already built when it is
        // assigned.
        initData()
        val root = inflater.inflate(R.layout.fragment_dashboard, container, false)

        root.findViewById<View>(R.id.toolbar_search).setVisibility(View.VISIBLE)
        root.findViewById<View>(R.id.toolbar_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(getContext(), SearchActivity::class.java))
            }
        })
        val allView = root.findViewById<View>(R.id.all)
        // Each click on the all-files row triggers a permission request for both permissions;
        // ensure turns it into a single boolean that is true only if both are granted.
        RxView.clicks(root.findViewById(R.id.document_fragment_all_file))
                .compose(rxPermissions?.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(permissionCheck: Boolean) {
                        if (permissionCheck) {
                            val intent = Intent(getContext(), FileBrowserActivity::class.java)
                            // Opens the file browser at the storage root returned by FileHelper.
                            intent.putExtra("path", FileHelper.getSDPath())
                            startActivity(intent)
                        }
                    }
                })
        val bigView = root.findViewById<View>(R.id.big)
        RxView.clicks(root.findViewById(R.id.document_fragment_big_file))
                .compose(rxPermissions?.ensure(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .subscribe(object : Consumer<Boolean> {
                    @Throws(Exception::class)
                    override fun accept(permissionCheck: Boolean) {
                        if (permissionCheck) {
                            // Passes the BIGFILE file type as the "type" extra, so MediaActivity
                            // is told to list big files.
                            startActivity(LoadFilesListTask.LoadFileType.BIGFILE.fileType, MediaActivity::class.java)
                        }
                    }
                })
        allView?.findViewById<ImageView?>(R.id.home_item_icon)?.setImageResource(R.drawable.icon_file)
        allView?.findViewById<ImageView?>(R.id.home_item_icon)?.visibility = View.GONE
        allView.findViewById<TextView?>(R.id.home_item_title)?.setText(R.string.file_manager_all_file)
        // Used space is total minus free. For example, with 64 GB total and 16 GB free, the label
        // shows 48 GB used and 16 GB remaining.
        var allTotalSize = SystemUtils.getSDTotalSize()
        var allFreeSize = SystemUtils.getSDAvailableSize()
        allView.findViewById<TextView?>(R.id.home_item_describe)?.text = "已经占用" + UnitConversionUtil.autoConversion(allTotalSize - allFreeSize) + "，剩余" + UnitConversionUtil.autoConversion(allFreeSize)
        allView.findViewById<MyCircleView?>(R.id.my_circle)?.visibility = View.VISIBLE
        // The used fraction is computed in floating point and then narrowed to Float. In the same
        // example it is 48 / 64 = 0.75. A zero total gives NaN instead of throwing.
        allView.findViewById<MyCircleView>(R.id.my_circle).startAnimation(((allTotalSize - allFreeSize) * 1.0 / allTotalSize).toFloat())
        bigView.findViewById<ImageView>(R.id.home_item_icon).setImageResource(R.drawable.icon_file)
        bigView.findViewById<ImageView>(R.id.home_item_icon).setImageResource(R.drawable.icon_file)
        // The big-files row reuses the same item layout as the all-files row, with its own title
        // and description strings.
        bigView.findViewById<TextView>(R.id.home_item_title).setText(R.string.file_manager_big_file_title)
        bigView.findViewById<TextView?>(R.id.home_item_describe)?.setText(R.string.file_manager_big_file_describe)

        var mFile = root.findViewById<Button>(R.id.file_image)
        mFile?.setOnClickListener(this)
        mFile = root.findViewById(R.id.file_video)
        mFile.setOnClickListener(this)

        mFile = root.findViewById(R.id.file_music)
        mFile.setOnClickListener(this)

        mFile = root.findViewById(R.id.file_file)
        mFile.setOnClickListener(this)

        root.findViewById<LinearLayout>(R.id.file_browser).setOnClickListener(this)

        // Four columns, so the eight category tiles fill two rows of four.
        root.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = GridLayoutManager(getContext(), 4)
        root.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter

        return root
    }

    override fun onClick(v:  View) {
        when (v.id) {

        }
    }

    companion object {
        /**
         * Attaches an empty Bundle as arguments, so arguments is non-null for a fragment created
         * here.
         */
        fun newInstance(): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Requests both storage permissions on every tap; request emits one boolean that is true only
     * when both are granted. It then starts the activity with no extras. Nothing happens if
     * rxPermissions has not been created yet.
     */
    private fun clickP( c: Class<*>) {
        if (rxPermissions != null) {
            rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe(object : Consumer<Boolean> {
                @Throws(Exception::class)
                override fun accept(permissionCheck: Boolean) {
                    if (permissionCheck) {
                        startActivity(Intent(getContext(), c))
                    }
                }
            })
        }
    }
    /**
     * Same permission flow as the other clickP, but it forwards the type to startActivity(type,
     * c). That call adds the "type" extra unless the type is -1.
     */
    private fun clickP( type: Int,  c: Class<*>) {
        if (rxPermissions != null) {
            rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe(object : Consumer<Boolean> {
                @Throws(Exception::class)
                override fun accept(permissionCheck: Boolean) {
                    if (permissionCheck) {
                        startActivity(type, c)
                    }
                }
            })
        }
    }
}
