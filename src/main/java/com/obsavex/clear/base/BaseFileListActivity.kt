/*
 * Loads files of one type in the background, lists them with per-row checkboxes and a select-all
 * toggle, and deletes the checked rows after a confirmation. The list eles is one shared instance:
 * the load task fills it in place, the adapter shows it, and the delete callback removes rows from
 * it. isLoad blocks selection while loading, and selectCount tracks how many rows are checked.
 * initView expects initData to have run first, since it attaches the adapter and starts the task
 * that initData creates.
 */
package com.obsavex.clear.base

import android.os.AsyncTask
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.util.Pair
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsavex.clear.R
import com.obsavex.clear.adapter.LayoutElementParcelable
import com.obsavex.clear.adapter.newadapter.FileListAdapter
import com.obsavex.clear.asynctasks.LoadFilesListTask
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished
import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate
import com.obsavex.clear.entity.DeleteBean
import com.obsavex.clear.ui.manager.DeleteTask
import com.obsavex.clear.util.CallOtherOpenFile
import com.obsavex.clear.util.OpenMode
import com.obsavex.clear.util.ToastUtil
import kotlinx.android.synthetic.main.base_file_list_activity.*

open class BaseFileListActivity : BaseActivity(), View.OnClickListener {
    internal val mContext: BaseFileListActivity = this@BaseFileListActivity

    // Read once in initData by both the loader and the adapter, so a subclass must set it before
    // then.
    protected var fileType = 0//文件类型

    // The task and the adapter get this same instance, so reassigning it after initData would
    // leave the adapter showing a list the task no longer fills.
    protected var eles: ArrayList<LayoutElementParcelable> = ArrayList()
    protected var adapter: FileListAdapter? = null
    // Rebuilt on every clear press from the rows checked at that moment, each entry pairing the
    // row index with its desc.
    internal val deleteBeans =  ArrayList<DeleteBean>()

    private var loadFilesListTask: LoadFilesListTask? = null

    // True from the start of loading until the finished callback, and checked by every selection
    // path.
    private var isLoad = false
    internal var deleteTask: DeleteTask? = null
    override fun initData() {
        super.initData()
        loadFilesListTask = LoadFilesListTask(mContext, onAsyncTaskFinished, fileType, null, eles)
        loadFilesListTask?.setOnAsyncTaskProgressUpdate(onAsyncTaskProgressUpdate)

        adapter = FileListAdapter(R.layout.layout_file_item_list, eles, fileType)
        adapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // desc serves as the file path here, the same value the delete code compares
                // against DeleteBean.path.
                CallOtherOpenFile.openFile(mContext, eles[position].desc)
            }
        }
        adapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Rows may still be arriving, so toggling is refused rather than letting the count
                // drift from the list.
                if (isLoad) {
                    ToastUtil.getInstance().toastShowS("正在读取数据，请稍等")
                    return
                }

                eles[position].isChecked = !eles[position].isChecked

                // With 3 of 5 rows checked, checking another gives 4, and unchecking one instead
                // gives 2.
                selectCount = if (eles[position].isChecked)
                    selectCount + 1
                else
                    selectCount - 1
                // Keeps select-all in step: after checking all 5 rows one by one, the next
                // select-all press clears them instead of selecting again.
                isAllSelect = selectCount == eles.size
                setMediaCheckedCount(selectCount, eles.size)
                adapter.notifyItemChanged(position)

                layout_file_select_all?.setImageResource(if (selectCount == eles.size) R.drawable.icon_select else R.drawable.icon_unselect)
            }
        }
    }

    override fun initView() {
        super.initView()
        layout_file_select_all.setOnClickListener(this)

        layout_file_top.visibility = View.VISIBLE

        layout_file_clear_btn.setOnClickListener(this)
        layout_file_select_all.setOnClickListener(this)

        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider1_background)!!)
        layout_file_recyclerview.addItemDecoration(divider)
        layout_file_recyclerview.layoutManager = LinearLayoutManager(mContext)
        layout_file_recyclerview.adapter = adapter
        layout_file_recyclerview.visibility = View.VISIBLE

        // The list is still empty here, so the counter starts at 0/0.
        setMediaCheckedCount(0, eles.size)
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        // Set after the start call, but the finished callback is posted to the main thread and so
        // cannot run before this line.
        isLoad = true
    }

    /**
     * 设置选中数量
     */
    protected fun setMediaCheckedCount(checkedCount: Int, allCount: Int) {
        // Shows checked over total, for example 2/10. A count of zero only changes the button's
        // look, and onClick separately ignores the press.
        layout_file_count.text = "$checkedCount/$allCount"

        if (checkedCount == 0)
            layout_file_clear_btn.setBackgroundResource(R.drawable.btn_disabled_background)
        else
            layout_file_clear_btn.setBackgroundResource(R.drawable.btn_background)
    }

    override fun getLayoutId(): Int = R.layout.base_file_list_activity

    private fun setProgressVisibility(isShow: Boolean) {
        if (isShow) alert_progress_layout?.visibility = View.VISIBLE
        else alert_progress_layout?.visibility = View.GONE
    }

    // The result pair is not read, because the rows were already added to eles in place. The
    // header or the empty tip is shown according to the final size.
    private val onAsyncTaskFinished = object : OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> {
        override fun onAsyncTaskFinished(pair: Pair<OpenMode, ArrayList<LayoutElementParcelable>>) {
            isLoad = false
            alert_progress_layout?.visibility = View.GONE
            adapter?.notifyDataSetChanged()
            if (eles.size == 0) {
                setTopVisibility(false)
                setNoJunkTipsVisibility(true)
            } else {
                setTopVisibility(true)
                setNoJunkTipsVisibility(false)
            }
        }
    }

    // Refreshes the total with the rows loaded so far and keeps the checked count at zero.
    private val onAsyncTaskProgressUpdate = object : OnAsyncTaskProgressUpdate {
        override fun onProgressUpdate() {
            alert_progress_layout?.visibility = View.GONE
            setMediaCheckedCount(0, eles.size)
            setProgressVisibility(false)
        }
    }

    var selectCount = 0
    private var isAllSelect = false

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the listener before cancelling stops later callbacks from touching views of a
        // destroyed activity.
        if (null != loadFilesListTask && loadFilesListTask?.status == AsyncTask.Status.RUNNING) {
            loadFilesListTask?.removeListener()
            loadFilesListTask?.cancel(true)
        }
        // A running delete goes on with the files, but no longer reports to this activity.
        deleteTask?.removeListener()
    }

    override fun onClick(v: View) {
        when {
            v.getId() == R.id.layout_file_select_all -> {
                if (isLoad) {
                    ToastUtil.getInstance().toastShowS("正在读取数据，请稍等")
                    return
                }

                // Flips between checking every row and clearing every row, so selectCount is
                // either eles.size or 0.
                isAllSelect = !isAllSelect
                selectCount = if (isAllSelect) eles.size else 0
                layout_file_select_all?.setImageResource(if (isAllSelect) R.drawable.icon_select else R.drawable.icon_unselect)

                setMediaCheckedCount(selectCount, eles.size)

                for (mFileBean in eles)
                    mFileBean.isChecked = isAllSelect

                adapter?.notifyDataSetChanged()
            }
            v.getId() == R.id.layout_file_clear_btn -> {
                // Nothing is checked, so the press does nothing.
                if (selectCount == 0) {
                    return
                }
                deleteBeans.clear()

                for (i in eles.indices) {
                    if (eles[i].isChecked) {
                        deleteBeans.add(DeleteBean(i, eles[i].desc))
                        eles[i].isChecked = true
                    }
                }

                // The listener acts only when it is called with true.
                isDelete(deleteBeans.size,isDeleteListener)
            }
        }
    }

    private val isDeleteListener: IsDeleteListener = object : IsDeleteListener {
        override fun isDelete(delete: Boolean) {
            if (delete) {
                // A delete still running is detached and cancelled so that only the newest task
                // updates the list.
                if (deleteTask != null && deleteTask!!.status == AsyncTask.Status.RUNNING) {
                    deleteTask?.removeListener()
                    deleteTask?.cancel(true)
                }
                // The task and its callback keep this selection, whatever a later press collects.
                val beans = ArrayList(deleteBeans)
                deleteTask = DeleteTask(mContext)
                deleteTask?.setDeleteListener(object : DeleteTask.DeleteListener {
                    // The index is ignored. Rows are matched by path against the whole selection,
                    // because earlier removals shift the indexes stored in DeleteBean. This costs
                    // rows times selected, for example 100 rows and 3 selected gives 300
                    // comparisons per call.
                    override fun deleteIndex(index: Int) {
                        //TODO 考虑效率

                        val iterator = eles.iterator()
                        while (iterator.hasNext()) {
                            val myBean = iterator.next()
                            for (myDeleteBean in beans) {
                                if (myDeleteBean.path == myBean.desc) iterator.remove()
                            }
                        }

                        adapter?.notifyDataSetChanged()
                        // The checked rows are gone, so nothing is selected any more.
                        selectCount = 0
                        setMediaCheckedCount(0, eles.size)
                    }

                    // If every row was deleted, the header is hidden and the empty tip takes its
                    // place.
                    override fun finish() {
                        if (eles.size == 0) {
                            setTopVisibility(false)
                            setNoJunkTipsVisibility(true)
                        }
                    }
                })

                // The copied selection goes to the task, matching what the callback removes.
                deleteTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beans)
            }
        }
    }

    // Used both after loading and after a delete that empties the list.
    internal fun setNoJunkTipsVisibility(isShow: Boolean) {
        if (isShow) layout_alert_no_junk_tips_layout?.visibility = View.VISIBLE
        else layout_alert_no_junk_tips_layout?.visibility = View.GONE
    }

    internal fun setTopVisibility(isShow: Boolean) {
        if (isShow) layout_file_top?.visibility = View.VISIBLE
        else layout_file_top?.visibility = View.GONE
    }
}
