/*
 * Shows one category of scanned files in a checkable list and deletes the checked ones after the
 * user confirms. A LoadFilesListTask is built in onCreateView and started there. Its progress
 * callback refreshes the list as it loads, and its finish callback clears the isLoad flag, which
 * until then blocks any checking. Item taps, the select-all icon and the delete button all change
 * the same eles list that the adapter shows. Deleting goes through a confirmation dialog and then
 * a DeleteTask, whose callback removes the deleted paths from eles.
 */
package com.obsavex.clear.ui.deep;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.adapter.NewFileAdapter;
import com.obsavex.clear.adapter.OnItemCheckedListener;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.ui.manager.DeleteTask;
import com.obsavex.clear.util.CallOtherOpenFile;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.OpenMode;
import com.obsavex.clear.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DeepClearFragment extends Fragment implements View.OnClickListener {


    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String ARG_SECTION_TITLE = "section_title";
    private static final String ARG_SECTION_TYPE = "section_type";
    /**
     * Set from the arguments; 4 and 5 are the only values with special handling, and only when the
     * title is the voice category.
     */
    private int deepClearType;
    private TextView deleteBtn;
    private TextView countTV;
    private TextView tipsTV;
    private String title;
    private ImageView selectIV;
    /**
     * True only while every item in eles is checked; kept in step by single-item checks and by the
     * select-all icon.
     */
    private boolean allChecked;
    private View top;
    private View alertTipsView;
    private View noJunkFileView;
    private RecyclerView deepClearRC;
    /**
     * Shared list: initData hands this same instance to both the loader task and the adapter, so
     * what the task loads is what the adapter renders.
     */
    private ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
    /**
     * Paths picked for the current deletion, rebuilt on each delete click and handed to
     * DeleteTask.
     */
    private ArrayList<DeleteBean> deleteBeans = new ArrayList<>();
    private NewFileAdapter adapter;
    private LoadFilesListTask loadFilesListTask;
    /**
     * True from initData until the load-finished callback, and blocks check and select-all actions
     * while set.
     */
    private boolean isLoad = false;

    /**
     * Creates the fragment with its title and category type in the arguments bundle, so they can
     * be restored when the fragment is recreated.
     */
    public static DeepClearFragment getInstance(String title, int type) {
        DeepClearFragment deepClearFragment = new DeepClearFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_TITLE, title);
        args.putInt(ARG_SECTION_TYPE, type);
        deepClearFragment.setArguments(args);
        return deepClearFragment;
    }

    private void initData() {
        // The task gets the fragment's eles list and callbacks; it must be built before
        // onCreateView calls execute on it.
        loadFilesListTask = new LoadFilesListTask(getContext(), listener, deepClearType, title, eles);
        loadFilesListTask.setOnAsyncTaskProgressUpdate(onAsyncTaskProgressUpdate);

        // Set before the task starts, so taps during the scan only show a loading toast.
        isLoad = true;
        adapter = new NewFileAdapter(eles);
        adapter.setOnClickListener(new NewFileAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The voice category under type 4 or 5 only shows a toast saying playback isn't
                // supported; every other item opens its path (desc) with an external app.
                if (deepClearType == 4 && title.equals(getString(R.string.deep_voice))) {
                    ToastUtil.getInstance().toastShowS("微信加密限制，暂不支持播放。");
                } else if (deepClearType == 5 && title.equals(getString(R.string.deep_voice))) {
                    ToastUtil.getInstance().toastShowS("QQ加密限制，暂不支持播放。");
                } else {
                    LogcatUtil.d("将要打开的文件" + eles.get(position).desc);
                    CallOtherOpenFile.openFile(getContext(), eles.get(position).desc);
                }
            }
        });
        adapter.setOnItemCheckedListener(onItemCheckedListener);
    }

    /**
     * On each progress step the list replaces the tips view and the counter resets to 0 of the
     * current size, because nothing can be checked while loading.
     */
    OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate = new OnAsyncTaskProgressUpdate() {
        @Override
        public void onProgressUpdate() {
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }
            // adapter is always created in initData before the task runs, so it is set by the time
            // this callback fires.
            adapter.notifyDataSetChanged();
            setMediaCheckedCount(0, eles.size());
        }
    };

    /**
     * Flips one item and recounts every checked item, e.g. 3 of 10 checked gives "3/10" and an
     * enabled delete button.
     */
    private OnItemCheckedListener onItemCheckedListener = new OnItemCheckedListener() {
        @Override
        public void onItemChecked(int position) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
            } else {
                eles.get(position).isChecked = !eles.get(position).isChecked;
                int count = 0;
                for (LayoutElementParcelable ele : eles) {
                    if (ele.isChecked) {
                        count++;
                    }
                }
                // The header icon shows selected only when every item is checked, and select-all
                // follows the same state.
                allChecked = count == eles.size();
                selectIV.setImageResource(count == eles.size() ? R.drawable.
                        icon_select : R.drawable.icon_unselect);
                setMediaCheckedCount(count, eles.size());
                // Only the changed row is redrawn; the header and counter were updated above.
                adapter.notifyItemChanged(position);
            }
        }
    };
    /**
     * Runs when loading ends: an empty result shows the no-junk view and hides the header, while
     * any other result, including null, shows the header.
     */
    OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener = new OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>() {


        @Override
        public void onAsyncTaskFinished(Pair<OpenMode, ArrayList<LayoutElementParcelable>> openModeArrayListPair) {
            // Cleared first so checks and select-all work from here on.
            isLoad = false;
            if (openModeArrayListPair != null && openModeArrayListPair.second != null) {
                if (openModeArrayListPair.second.size() == 0) {
                    noJunkFileView.setVisibility(View.VISIBLE);
                    alertTipsView.setVisibility(View.GONE);
                    top.setVisibility(View.GONE);
                } else {
                    top.setVisibility(View.VISIBLE);
                }
            } else {
                top.setVisibility(View.VISIBLE);
            }
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title and deepClearType keep their defaults.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_SECTION_TITLE);
            deepClearType = getArguments().getInt(ARG_SECTION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData has to come before initView, because initView sets the adapter that initData
        // creates on the RecyclerView.
        View view = inflater.inflate(R.layout.deep_clear_fragment, container, false);
        initData();
        initView(view);
        loadFilesListTask.execute();
        return view;
    }

    private void initView(View view) {
        top = view.findViewById(R.id.deep_clear_title);
        noJunkFileView = view.findViewById(R.id.alert_no_junk_tips_layout);
        deleteBtn = view.findViewById(R.id.deep_clear_delete);
        deleteBtn.setOnClickListener(this);
        countTV = view.findViewById(R.id.deep_clear_count);
        selectIV = view.findViewById(R.id.deep_clear_select);
        selectIV.setOnClickListener(this);
        alertTipsView = view.findViewById(R.id.alert_tips_layout);
        tipsTV = view.findViewById(R.id.deep_clear_tips);
        deepClearRC = view.findViewById(R.id.deep_clear_recyclerview);
        deepClearRC.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider1_background));
        deepClearRC.addItemDecoration(dividerItemDecoration);
        deepClearRC.setAdapter(adapter);
        // The tips text depends on which category string the title matches; a title matching none
        // of them leaves the layout's default text.
        if (title.equals(getString(R.string.deep_video))) {
            tipsTV.setText("聊天中产生的视频，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_picture))) {
            tipsTV.setText("聊天中产生的图片，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_voice))) {
            tipsTV.setText("聊天中产生的语音，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_expression))) {
            tipsTV.setText("聊天中产生的表情，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_file))) {
            tipsTV.setText("使用过程中下载的文件，请谨慎删除");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When returning after loading has finished, the list is shown again and the counter reads
        // the items still checked.
        if (!isLoad) {
            deepClearRC.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
            int count = 0;
            for (LayoutElementParcelable ele : eles) {
                if (ele.isChecked) {
                    count++;
                }
            }
            setMediaCheckedCount(count, eles.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running is cancelled, so it stops holding this fragment and its views.
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
    }

    /**
     * Writes the counter as "checked/total" and enables the delete button only when at least one
     * item is checked, e.g. 0 of 5 gives "0/5" and a disabled button.
     */
    private void setMediaCheckedCount(int checkedCount, int size) {
        countTV.setText(checkedCount + "/" + size);
        if (checkedCount != 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.btn_background);
        } else {
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.btn_disabled_background);
        }
    }

    @Override
    public void onClick(View view) {
        // Select-all toggles allChecked and puts every item in that state, so the counter becomes
        // either size/size or 0/size.
        if (view.getId() == R.id.deep_clear_select) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS("正在读取数据，请稍等");
            } else {
                // The flag follows single-item checks too, so a tap flips what the icon shows.
                allChecked = !allChecked;
                selectIV.setImageResource(allChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
                setMediaCheckedCount(allChecked ? eles.size() : 0, eles.size());
                for (LayoutElementParcelable layoutElementParcelable : eles) {
                    layoutElementParcelable.isChecked = allChecked;
                }
                adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.deep_clear_delete) {
            // Each checked item is recorded with its current index and path. The button is
            // disabled when nothing is checked, so this normally collects at least one entry.
            deleteBeans.clear();
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).isChecked) {
                    deleteBeans.add(new DeleteBean(i, eles.get(i).desc));
                    eles.get(i).isChecked = true;
                }
            }

            // Only the count goes into the dialog; the delete work runs from the listener once the
            // user confirms.
            isDelete(deleteBeans.size(), isDeleteListener);
        }
    }


    /**
     * Runs when the dialog is answered. Cancelling does nothing, and confirming starts a
     * DeleteTask on the thread pool with the collected deleteBeans.
     */
    private BaseActivity.IsDeleteListener isDeleteListener = new BaseActivity.IsDeleteListener() {
        @Override
        public void isDelete(boolean sure) {
            if (sure) {
                DeleteTask deleteTask = new DeleteTask(getContext());
                deleteTask.setDeleteListener(new DeleteTask.DeleteListener() {
                    @Override
                    public void deleteIndex(int index) {
                        // drop every list entry whose path is among the deleted files
                        Iterator<LayoutElementParcelable> iterator = eles.iterator();
                        while (iterator.hasNext()) {
                            LayoutElementParcelable ele = iterator.next();
                            Iterator<DeleteBean> iterator2 = deleteBeans.iterator();
                            while (iterator2.hasNext()) {
                                DeleteBean deleteBean = iterator2.next();
                                if (deleteBean.path.equals(ele.desc)) {
                                    iterator.remove();
                                }
                            }
                        }

                        // After removal nothing in the list is still checked, so the counter goes
                        // back to 0 with the new size.
                        adapter.notifyDataSetChanged();
                        setMediaCheckedCount(0, eles.size());
                    }

                    @Override
                    public void finish() {

                    }
                });
                // THREAD_POOL_EXECUTOR lets the delete run alongside other AsyncTasks instead of
                // waiting behind them in the default serial queue.
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteBeans);
            }
        }

    };

    /**
     * Builds and shows a confirmation dialog that names the file count; each button reports its
     * choice to the listener, with true for confirm and false for cancel.
     */
    protected void isDelete(int size, final BaseActivity.IsDeleteListener isDeleteListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_tips);
        builder.setMessage("您选择了" + size + "个文件，删除后无法恢复，是否确认删除？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDeleteListener != null) {
                    isDeleteListener.isDelete(true);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDeleteListener != null) {
                    isDeleteListener.isDelete(false);
                }
            }
        });
        builder.show();
    }
}
