/*
 * Shows the files of an ImageItem from the intent in a four-column grid, lets the user check them
 * one by one or all at once, and deletes the checked ones after a confirmation dialog. The counter
 * text and the clear button's look follow count. A press on the clear button fills deleteBeans,
 * and the dialog's answer reaches isDeleteListener. On a yes, that listener runs a DeleteTask on a
 * copy of the list, and the task's callbacks prune eles and post a DeleteImageBean on EventBus.
 */
package com.obsavex.clear.ui.manager

import android.os.AsyncTask
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.obsavex.clear.R
import com.obsavex.clear.adapter.ImageItem
import com.obsavex.clear.adapter.LayoutElementParcelable
import com.obsavex.clear.adapter.newadapter.FileGridAdapter
import com.obsavex.clear.base.BaseActivity
import com.obsavex.clear.entity.DeleteBean
import com.obsavex.clear.entity.DeleteImageBean
import com.obsavex.clear.util.CallOtherOpenFile

import org.greenrobot.eventbus.EventBus

class ImageSelectActivity : BaseActivity(), View.OnClickListener {
    private var isAllSelect: Boolean = false
    /**
     * Number of checked entries in eles. The per-item toggle adds or subtracts one, select-all
     * sets it to 0 or eles.size, and a finished delete resets it to 0.
     */
    internal var count: Int = 0
    internal var adapter: FileGridAdapter? = null
    internal var eles = ArrayList<LayoutElementParcelable>()
    internal var imageItem: ImageItem? = null
    internal var deleteTask: DeleteTask? = null
    /**
     * Checked entries collected by the clear button as (index in eles, path) pairs, cleared and
     * refilled on each press.
     */
    internal val deleteBeans = ArrayList<DeleteBean>()

    override fun initData() {
        super.initData()
        // The extras bundle must be present, since a missing one throws here.
        imageItem = intent.extras!!.getSerializable("images") as ImageItem
        if (TextUtils.isEmpty(imageItem!!.title)) {
            setTitle("")
        } else {
            setTitle(imageItem!!.title)
        }
        // Without a list in the item, eles stays empty and the screen shows its no-files tips.
        if (imageItem?.eles != null) {
            eles = imageItem?.eles as ArrayList<LayoutElementParcelable>
        }
        adapter = FileGridAdapter(R.layout.layout_file_item_grid, eles, 1)
        adapter?.setOnItemChildClickListener { adapter, _, position ->
            eles[position].isChecked = !eles[position].isChecked
            val ele = eles[position]
            if (ele.isChecked) {
                count++
            } else {
                count--
            }
            // Select-all state follows the toggles: with 3 files, checking the third raises count
            // to 3 and sets isAllSelect, so the next select-all press unchecks everything.
            isAllSelect = count == eles.size
            setMediaCheckedCount(count, eles.size)
            adapter.notifyItemChanged(position)
        }
        // A plain tap opens the file at the entry's desc path instead of toggling its check.
        adapter?.setOnItemClickListener { _, _, i -> CallOtherOpenFile.openFile(this@ImageSelectActivity, eles[i].desc) }
    }

    override fun getLayoutId(): Int {
        return R.layout.image_select_activity
    }


    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.layout_file_clear_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.layout_file_select_all).setOnClickListener(this)

        findViewById<View>(R.id.alert_progress_layout).visibility = View.GONE
        val recyclerView = findViewById<RecyclerView>(R.id.layout_file_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.layout_file_recyclerview).visibility = View.VISIBLE
        // The four-column grid replaces the linear manager set just above and is the one that
        // stays.
        findViewById<RecyclerView>(R.id.layout_file_recyclerview).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.layout_file_recyclerview).adapter = adapter

        setMediaCheckedCount(0, eles.size)
        // An empty list hides the top bar with the counter and buttons and shows the no-files tips
        // instead.
        if (eles.size == 0) {
            findViewById<ConstraintLayout>(R.id.layout_file_top).visibility = View.GONE
            findViewById<View>(R.id.layout_alert_no_junk_tips_layout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layout_file_top).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_alert_no_junk_tips_layout).visibility = View.GONE
        }
    }


    internal fun setMediaCheckedCount(checkedCount: Int, allCount: Int) {
        val countView = findViewById<TextView>(R.id.layout_file_count)
        // Shown as checked over total, for example 2/7.
        countView.text = "$checkedCount/$allCount"
        if (checkedCount == 0) {
            findViewById<Button>(R.id.layout_file_clear_btn)
                .setBackgroundResource(R.drawable.btn_disabled_background)
        } else {
            findViewById<Button>(R.id.layout_file_clear_btn)
                .setBackgroundResource(R.drawable.btn_background)
        }

        if (allCount == 0) {
            findViewById<View>(R.id.layout_alert_no_junk_tips_layout).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.layout_alert_no_junk_tips_layout).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layout_file_select_all -> {
                // The press flips the stored state rather than reading the checks. With 5 files
                // and 2 checked by hand, isAllSelect is still false, so the press checks all 5 and
                // sets count to 5.
                isAllSelect = !isAllSelect
                count = if (isAllSelect) eles.size else 0
                val selectAll = findViewById<ImageView>(R.id.layout_file_select_all)
                selectAll?.setImageResource(
                    if (isAllSelect)
                        R.drawable.icon_select
                    else
                        R.drawable.icon_unselect
                )
                setMediaCheckedCount(if (isAllSelect) count else 0, eles.size)
                eles.forEach {
                  it.isChecked = isAllSelect
                }
                adapter!!.notifyDataSetChanged()
            }

            R.id.layout_file_clear_btn -> {
                // With nothing checked, no dialog is shown.
                if (count == 0) return
                deleteBeans.clear()
                for (i in 0 until eles.size) {
                    val ele = eles[i]
                    if (ele.isChecked) {
                        deleteBeans.add(DeleteBean(i, ele.desc))
                        ele.isChecked = true
                    }
                }
                // Deletion starts only from isDeleteListener after a positive answer, and the
                // dialog reports how many entries were collected.
                isDelete(deleteBeans.size, isDeleteListener)
            }
        }
    }

    override fun isDelete(count: Int, listener: BaseActivity.IsDeleteListener?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_tips)
        // The message embeds count, the number of files about to be deleted.
        builder.setMessage("您选择了" + count + "个文件，删除后无法恢复，是否确认删除？")
        builder.setPositiveButton(R.string.sure) { _, _ -> listener?.isDelete(true) }
        builder.setNegativeButton(R.string.cancel) { _, _ -> listener?.isDelete(false) }
        builder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A task that is still running is detached from its listener and then cancelled with
        // interruption.
        if (deleteTask != null && deleteTask!!.status == AsyncTask.Status.RUNNING) {
            deleteTask!!.removeListener()
            deleteTask!!.cancel(true)
        }
    }

    // Starts the delete task once the user confirms the dialog
    private val isDeleteListener = object : BaseActivity.IsDeleteListener {
        override fun isDelete(is_del: Boolean) {
            if (is_del) {
                // Only one delete runs at a time, so a still-running earlier task is detached and
                // cancelled before the new one is created.
                if (deleteTask != null) {
                    if (deleteTask!!.status == AsyncTask.Status.RUNNING) {
                        deleteTask!!.removeListener()
                        deleteTask!!.cancel(true)
                    }
                }
                deleteTask = DeleteTask(this@ImageSelectActivity)
                // The task and its callbacks keep this selection, whatever a later press queues.
                val beans = ArrayList(deleteBeans)

                deleteTask!!.setDeleteListener(object : DeleteTask.DeleteListener {
                    override fun finish() {
                        // Once the list has been emptied, the top bar gives way to the no-files
                        // tips.
                        if (eles.size == 0) {
                            findViewById<ConstraintLayout>(R.id.layout_file_top).visibility =
                                View.GONE
                            findViewById<View>(R.id.layout_alert_no_junk_tips_layout).visibility =
                                View.VISIBLE
                        }
                    }


                    override fun deleteIndex(index: Int) {
                        // Drop every element whose path was queued for deletion
                        val iIterator = eles.iterator()
                        // Entries are matched by path against the copied beans rather than by
                        // position, and any entry whose path was queued is removed.
                        while (iIterator.hasNext()) {
                            val ele = iIterator.next()
                            beans.forEach {
                               if(it.path==ele.desc)
                                   iIterator.remove()
                            }
                        }
                        adapter?.notifyDataSetChanged()
                        // The removed entries were the checked ones, so the counter restarts at 0
                        // out of the remaining size.
                        count = 0
                        setMediaCheckedCount(0, eles.size)
                        // Posts the item's title together with the deleted beans for any EventBus
                        // subscriber.
                        EventBus.getDefault()
                            .post(DeleteImageBean(imageItem?.title, beans))
                    }

                })
                // Runs on the shared thread pool, with the copied list as the task's argument.
                deleteTask!!.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    beans
                )

            }
        }
    }

}
