/*
 * Shows a list of document files, lets the user check entries one at a time or all at once, and
 * deletes the checked ones through DeleteTask after a confirmation dialog. onCreateView builds the
 * adapter and a LoadFilesListTask that are both handed the same eles list. onViewCreated then
 * attaches the adapter to the RecyclerView and starts the task. isLoad blocks selection until the
 * task's finish callback clears it. selectCount and isAllSelect drive the counter text, the clear
 * button background and the select-all icon. Each background callback checks that the view still
 * exists before touching it.
 */
package com.obsavex.clear.ui.document

import android.os.AsyncTask
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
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

class PlaceholderFragment : Fragment(), View.OnClickListener {
    /**
     * The adapter, the load task and the delete callback all hold this same list instance, so it
     * is changed in place and never reassigned.
     */
    var eles: ArrayList<LayoutElementParcelable> = arrayListOf()
    var adapter: FileListAdapter? = null
    /**
     * Stays true until onAsyncTaskFinished runs; while it is true, row checks and select-all are
     * refused with a toast.
     */
    private var isLoad = true;
    private var isAllSelect = false
    private var loadFilesListTask: LoadFilesListTask? = null

    /**
     * Number of checked entries. Row toggles adjust it by one, select-all sets it to eles.size or
     * 0, and a finished delete resets it to 0.
     */
    private var selectCount: Int = 0
    private var title: String? = ""
    /**
     * Refilled on every press of the clear button; the dialog's confirm handler works on a copy.
     */
    val deleteBeans: ArrayList<DeleteBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only newInstance(title) puts this key in the arguments, so the section-number variant
        // leaves title null.
        arguments?.let {
            title = it.getString(ARG_SECTION_TITLE)
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.layout_file_list, container, false)
        adapter = FileListAdapter(R.layout.layout_file_item_list, eles, LoadFilesListTask.LoadFileType.ALLDOCUMENT.fileType)
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Opens the tapped entry using its desc value as the file path.
                CallOtherOpenFile.openFile(context, eles[position].desc)
            }

        })

        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                if (isLoad) {
                    ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading))
                    return
                }
                eles[position].isChecked = !eles[position].isChecked
                // Example: with 5 entries and 2 checked, checking a third gives 3, and isAllSelect
                // turns true only when the count reaches 5.
                selectCount =
                        if (eles[position].isChecked) {
                            selectCount + 1
                        } else {
                            selectCount - 1
                        }
                isAllSelect = selectCount == eles.size

                setMediaCheckedCount(selectCount, eles.size)
                adapter!!.notifyItemChanged(position)

                // Keeps the select-all icon in step with single-row changes.
                val select_all_checkbox1 = getView()!!.let { it.findViewById<ImageView>(R.id.layout_file_select_all) }
                if (selectCount == eles.size) select_all_checkbox1?.setImageResource(R.drawable.icon_select) else select_all_checkbox1?.setImageResource(R.drawable.icon_unselect)

            }
        })
        // The task is built here but not started until onViewCreated, after the RecyclerView has
        // its adapter.
        loadFilesListTask = LoadFilesListTask(
                context, onAsyncTaskFinished,LoadFilesListTask.LoadFileType.ALLDOCUMENT.fileType, title, eles
        )
        loadFilesListTask?.setOnAsyncTaskProgressUpdate( onAsyncTaskProgressUpdate)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.let { it.findViewById<ImageView>(R.id.layout_file_select_all).setOnClickListener(this) }
        getView()!!.let { it.findViewById<Button>(R.id.layout_file_clear_btn).setOnClickListener(this) }

        getView()!!.let { it.findViewById<RecyclerView>(R.id.layout_file_recyclerview).layoutManager = LinearLayoutManager(context) }
        val dividerItemDecoration = DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider1_background)
        dividerItemDecoration.setDrawable(drawable!!)
        getView()!!.findViewById<RecyclerView>(R.id.layout_file_recyclerview)?.addItemDecoration(dividerItemDecoration)
        getView()!!.findViewById<RecyclerView>(R.id.layout_file_recyclerview)?.visibility = android.view.View.VISIBLE
        getView()!!.findViewById<RecyclerView>(R.id.layout_file_recyclerview)?.adapter = adapter;
        // The thread pool lets this load run alongside other AsyncTasks instead of queuing on the
        // serial default executor.
        loadFilesListTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        isLoad = true;
    }

    override fun onStart() {
        super.onStart()
        // Runs only once the first load has finished, for example when the fragment starts again.
        // It redraws the list and picks between the header and the empty tip. During the first
        // load the finish callback does this work instead.
        if (!isLoad) {
            setProgressVisibility(false)
            adapter?.notifyDataSetChanged()
            if (eles.size != 0) {
                setTopVisibility(true)
                setNoJunkTipsVisibility(false)
            } else {
                setTopVisibility(false)
                setNoJunkTipsVisibility(true)
            }
        }

    }

    fun setMediaCheckedCount(checkedCount: Int, allCount: Int) {
        // Shows, for example, "2/7"; with nothing checked the clear button gets the disabled
        // background, and an empty list hides the header.
        getView()!!.findViewById<TextView>(R.id.layout_file_count)?.text = checkedCount.toString() + "/" + allCount
        if (checkedCount == 0) {
            getView()!!.findViewById<android.widget.Button>(R.id.layout_file_clear_btn)?.setBackgroundResource(R.drawable.btn_disabled_background)
        } else {
            getView()!!.findViewById<android.widget.Button>(R.id.layout_file_clear_btn)?.setBackgroundResource(R.drawable.btn_background)
        }
        if (allCount == 0) {
            getView()!!.findViewById<ConstraintLayout>(R.id.layout_file_top)?.visibility = View.GONE
        } else {
            getView()!!.findViewById<ConstraintLayout>(R.id.layout_file_top)?.visibility = View.VISIBLE
        }
    }

    fun setTopVisibility(isShow: Boolean) {
        if (isShow) {
            getView()!!.findViewById<ConstraintLayout>(R.id.layout_file_top)?.visibility = View.VISIBLE
        } else {
            getView()!!.findViewById<ConstraintLayout>(R.id.layout_file_top)?.visibility = View.GONE
        }
    }

    private fun setProgressVisibility(isShow: Boolean) {
        if (isShow) {
            getView()!!.findViewById<View>(R.id.alert_progress_layout)?.visibility = View.VISIBLE
        } else {
            getView()!!.findViewById<View>(R.id.alert_progress_layout)?.visibility = View.GONE
        }
    }

    fun setNoJunkTipsVisibility(isShow: Boolean) {
        if (isShow) {
            getView()!!.findViewById<View>(R.id.layout_alert_no_junk_tips_layout)?.visibility = View.VISIBLE
        } else {
            getView()!!.findViewById<View>(R.id.layout_alert_no_junk_tips_layout)?.visibility = View.GONE
        }
    }


    override fun onClick(v: View) {
        if (v.id == R.id.layout_file_select_all) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading))
                return;
            }
            // Flips between all and none, then applies the new state to every entry and redraws
            // the whole list.
            isAllSelect = !isAllSelect
            selectCount = if (isAllSelect) eles.size else 0
            val select_all_checkbox = getView()!!.let { it.findViewById<ImageView>(R.id.layout_file_select_all) }

            if (isAllSelect) select_all_checkbox?.setImageResource(R.drawable.icon_select) else select_all_checkbox?.setImageResource(R.drawable.icon_unselect)

            setMediaCheckedCount(selectCount, eles.size)
            for (u: LayoutElementParcelable in eles) {
                u.isChecked = isAllSelect
            }
            adapter?.notifyDataSetChanged()
        } else if (v.id == R.id.layout_file_clear_btn) {
            // Pressing clear with nothing checked does nothing, so no dialog opens.
            if (selectCount == 0) {
                return
            }
            deleteBeans.clear()
            val count = eles.size
            // Each checked entry becomes a bean holding its index and path. For example, entries 1
            // and 4 checked give two beans and a dialog count of 2.
            for (i in 0 until count) {
                if (eles[i].isChecked) {
                    deleteBeans.add(DeleteBean(i, eles[i].desc))
                    eles[i].isChecked = true
                }
            }
            isDelete(deleteBeans.size)

        }
    }

    /**
     * Runs when loading ends. isLoad is cleared before the view check, so selection unlocks even
     * if the view is already gone.
     */
    private val onAsyncTaskFinished = object : OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>{
        override fun onAsyncTaskFinished(returnPair: Pair<OpenMode, ArrayList<LayoutElementParcelable>>) {
                isLoad = false;
            // The view may be gone while the fragment lives on; then there is nothing to show.
            if (view == null) return

            getView()!!.let { it.findViewById<View>(R.id.alert_progress_layout) }?.visibility = View.GONE

            if (eles.size == 0) {
                setTopVisibility(false)
                setNoJunkTipsVisibility(true)
            } else {
                setTopVisibility(true)
                setNoJunkTipsVisibility(false)
            }
        }
    }

    private val onAsyncTaskProgressUpdate = object : OnAsyncTaskProgressUpdate{
        // Hides the spinner and shows the counter as 0/size, so partial results can be seen before
        // loading ends.
        override fun onProgressUpdate() {
            if (view == null) return
            getView()!!.let { it.findViewById<View>(R.id.alert_progress_layout) }?.visibility = View.GONE
            setMediaCheckedCount(0, eles.size)
            setProgressVisibility(false)
        }
    }

    private fun isDelete(count: Int) {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.title_tips)
        // The dialog message embeds the number of selected files.
        builder.setMessage("您选择了" + count + "个文件，删除后无法恢复，是否确认删除？")
        builder.setPositiveButton(R.string.sure) { dialog, which ->
            // The task and its callback keep this selection, whatever a later press collects.
            val beans = ArrayList(deleteBeans)
            val deleteTask = DeleteTask(context)
            deleteTask.setDeleteListener(object : DeleteTask.DeleteListener {

                // After deletion, swaps to the empty tip if no entries remain.
                override fun finish() {
                    if (view == null) return
                    if (eles.size == 0) {
                        setTopVisibility(false)
                        setNoJunkTipsVisibility(true)
                    }
                }

                // The index argument is not used. Removal goes by path, dropping every entry whose
                // desc equals the path of any bean in the confirmed copy.
                override fun deleteIndex(index: Int) {
                    val iterator = eles.iterator()
                    while (iterator.hasNext()) {
                        val u = iterator.next()
                        for (s in beans) {
                            if (s.path.equals(u.desc)) {
                                iterator.remove()
                            }
                        }
                    }
                    // The list changed whatever the view state, so the adapter is notified and the
                    // count reset before the view check.
                    adapter?.notifyDataSetChanged()
                    // The checked entries are gone, so nothing is selected any more.
                    selectCount = 0
                    if (view == null) return
                    setMediaCheckedCount(0,eles.size)
                }
            })
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beans)
        }
        builder.setNegativeButton(R.string.cancel) { dialog, which ->

        }
        builder.show()
    }

    companion object {
        /**
         * Bundle keys for the values the factories store.
         */
        private var ARG_SECTION_NUMBER = "section_number"
        private var ARG_SECTION_TITLE = "section_title"

        /**
         * Stores only a section number, so onCreate finds no title key.
         */
        fun newInstance(sectionNumber: Int): PlaceholderFragment {
            val fragment = PlaceholderFragment()
            val args = Bundle()
            args.putInt(ARG_SECTION_NUMBER, sectionNumber)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(title: String): PlaceholderFragment {
            val fragment = PlaceholderFragment()
            val args = Bundle()
            args.putString(ARG_SECTION_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // A still-running load has its listener removed before it is cancelled with interruption.
        if (loadFilesListTask?.status == AsyncTask.Status.RUNNING) {
            loadFilesListTask?.removeListener()
            loadFilesListTask?.cancel(true)
        }
    }

}
