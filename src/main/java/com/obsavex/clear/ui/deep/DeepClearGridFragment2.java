/*
 * Shows the files found by a background scan of one category in a four-column grid, lets the user
 * check them, and deletes or exports the checked ones. The arguments give a title and a type, and
 * onCreate derives isImage from them. onCreateView builds the adapter and the scan task over the
 * shared eles list and starts the scan. The scan's progress and finish callbacks then reveal the
 * grid and the header. Checking, select-all, delete and export all read or write the isChecked
 * flags of eles and refresh the counter through setMediaCheckedCount. Delete and export first copy
 * the checked items into deleteBeans, which the later tasks consume.
 */
package com.obsavex.clear.ui.deep;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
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
import com.obsavex.clear.adapter.NewFile2Adapter;
import com.obsavex.clear.adapter.OnItemCheckedListener;
import com.obsavex.clear.adapter.OnItemClickListener;
import com.obsavex.clear.asynctasks.ExportTask;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate;
import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate2;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.ui.manager.DeleteTask;
import com.obsavex.clear.util.CallOtherOpenFile;
import com.obsavex.clear.util.OpenMode;
import com.obsavex.clear.util.ToastUtil;
import com.obsavex.clear.widget.ExportMediaDialog;
import com.obsavex.clear.widget.ExportingMediaDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 使用 GridLayoutManager，每行显示4个
 */
public class DeepClearGridFragment2 extends Fragment implements View.OnClickListener {

    /**
     * Keys under which getInstance stores the title and type in the arguments bundle; onCreate
     * reads them back.
     */
    private final static String ARG_SECTION_TITLE = "section_title";
    private final static String ARG_SECTION_TYPE = "section_type";

    private String title;//判断视频  文档...
    private int deepClearType;//判断是哪个列表   聊天图片  聊天表情...... 上面的类型
    private View top;
    private boolean allChecked;//全选
    private View noJunkFileView;//没有垃圾的时候显示的文字
    private View alertTipsView;//扫描进度  扫描结束显示该布局
    private TextView deleteBtn, exportTv;//删除按钮  导出
    private TextView countTV;//2/10
    private TextView tipsTV;
    private ImageView selectIV;//全选点击图片
    private RecyclerView deepClearRC;
    private LoadFilesListTask loadFilesListTask;
    /**
     * The same list instance is handed to the scan task and to the adapter, and checked state
     * lives only in its elements' isChecked flags.
     */
    private ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
    private NewFile2Adapter adapter;//细列表
    /**
     * Rebuilt from the checked items just before each delete or export; each bean holds the item's
     * index in eles at that moment and its desc.
     */
    private ArrayList<DeleteBean> deleteBeans = new ArrayList<>();//删除和移动
    /**
     * Set true in initData before the scan starts and again when delete is pressed; cleared by the
     * scan's finish callback, by the delete task's finish, or by a declined dialog.
     */
    private boolean isLoad = false;//只用于点击/长按时候是否加载完成了
    /**
     * True only for the type and title pairs tested in onCreate; it picks the adapter's mode and
     * the open call used on item clicks.
     */
    private boolean isImage = false;

    /**
     * Arguments are kept when the system re-creates the fragment, so title and type travel in the
     * bundle and are read in onCreate rather than passed to a constructor.
     */
    public static DeepClearGridFragment2 getInstance(String sectionTitle, int type) {
        DeepClearGridFragment2 fragment = new DeepClearGridFragment2();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SECTION_TITLE, sectionTitle);
        bundle.putInt(ARG_SECTION_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * As the scan progresses, the grid replaces the scanning tips, every cell is redrawn and the
     * counter is reset to nothing checked, e.g. 0/25 once 25 items are in eles.
     */
    OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate = new OnAsyncTaskProgressUpdate() {

        @Override
        public void onProgressUpdate() {
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            setMediaCheckedCount(0, eles.size());
        }
    };

    /**
     * Clears isLoad so items can be checked. An empty result shows the no-junk view and hides the
     * header; any other result shows the header.
     */
    OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener = new OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>() {
        @Override
        public void onAsyncTaskFinished(Pair<OpenMode, ArrayList<LayoutElementParcelable>> result) {
            isLoad = false;
            if (result != null && result.second != null && result.second.size() == 0 && noJunkFileView != null) {
                //没有扫描出文件时显示提示文字
                noJunkFileView.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }
            // Runs after both branches, so the grid replaces the scanning tips even when the list
            // is empty.
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Ignored with a toast while loading; otherwise toggles one item, recounts every checked item
     * and refreshes only that cell.
     */
    private OnItemCheckedListener onItemCheckedListener = new OnItemCheckedListener() {
        @Override
        public void onItemChecked(int p) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
            } else {
                eles.get(p).isChecked = !eles.get(p).isChecked;
                int count = 0;
                for (LayoutElementParcelable child : eles) {
                    if (child.isChecked) count++;
                }
                // Keeping allChecked in step means that after the last item is checked by hand,
                // e.g. 10 of 10, the next select-all tap unchecks everything.
                allChecked = count == eles.size();
                selectIV.setImageResource((count == eles.size()) ? R.drawable.icon_select : R.drawable.icon_unselect);
                setMediaCheckedCount(count, eles.size());
                adapter.notifyItemChanged(p);
            }
        }
    };

    /**
     * Passes the tapped item's desc to CallOtherOpenFile, using openFile2 for image lists and
     * openFile otherwise.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int p) {
            LayoutElementParcelable layoutElementParcelable = eles.get(p);
            if (isImage) {
                CallOtherOpenFile.openFile2(getContext(), layoutElementParcelable.desc);
            } else {
                CallOtherOpenFile.openFile(getContext(), layoutElementParcelable.desc);
            }
        }
    };

    /**
     * Must run before initView, which attaches this adapter to the RecyclerView. The task is only
     * created here; onCreateView starts it.
     */
    private void initData() {
        loadFilesListTask = new LoadFilesListTask(getContext(), listener, deepClearType, title, eles);
        loadFilesListTask.setOnAsyncTaskProgressUpdate(onAsyncTaskProgressUpdate);
        isLoad = true;
        adapter = new NewFile2Adapter(eles, isImage);
        adapter.setOnItemCheckedListener(onItemCheckedListener);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 4 counts picture and expression titles as images, type 5 counts only the picture
        // title, and any other type leaves isImage false. The title is compared with the app's own
        // strings.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_SECTION_TITLE);
            deepClearType = getArguments().getInt(ARG_SECTION_TYPE);
            if (deepClearType == 4) {
                if (title.equals(getString(R.string.deep_picture)) || title.equals(getString(R.string.deep_expression))) {
                    isImage = true;
                }
            } else if (deepClearType == 5) {
                if (title.equals(getString(R.string.deep_picture))) {
                    isImage = true;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData creates the adapter and the task, initView wires the views to them, and the
        // scan then starts on the thread pool, so it runs in parallel with other AsyncTasks rather
        // than on the serial default executor.
        View rootView = inflater.inflate(R.layout.deep_clear_fragment, container, false);
        initData();
        initView(rootView);
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    private void initView(View rootView) {

        exportTv = rootView.findViewById(R.id.deep_export_tv);
        exportTv.setOnClickListener(this);
        exportTv.setVisibility(View.VISIBLE);

        top = rootView.findViewById(R.id.deep_clear_title);

        noJunkFileView = rootView.findViewById(R.id.alert_no_junk_tips_layout);

        deleteBtn = rootView.findViewById(R.id.deep_clear_delete);
        deleteBtn.setOnClickListener(this);
        countTV = rootView.findViewById(R.id.deep_clear_count);
        selectIV = rootView.findViewById(R.id.deep_clear_select);
        selectIV.setOnClickListener(this);

        alertTipsView = rootView.findViewById(R.id.alert_tips_layout);

        tipsTV = rootView.findViewById(R.id.deep_clear_tips);
        deepClearRC = rootView.findViewById(R.id.deep_clear_recyclerview);
        deepClearRC.setLayoutManager(new LinearLayoutManager(getContext()));

        // Four cells per row.
        deepClearRC.setLayoutManager(new GridLayoutManager(getContext(), 4));

        deepClearRC.setAdapter(adapter);

        // The caution tip is chosen by title; a title that matches none of these keeps the
        // layout's default text.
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
        // When loading already finished, e.g. the fragment is started again, the list is shown at
        // once and the counter shows the items that are still checked.
        if (!isLoad) {
            deepClearRC.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
            int count = 0;
            for (LayoutElementParcelable layoutElementParcelable : eles) {
                if (layoutElementParcelable.isChecked) count++;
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
     * Shows e.g. 3 of 10 checked as "3/10". With current at 0 the delete button is disabled, so an
     * empty or unchecked list cannot be deleted. The select icon shows selected only when every
     * item of a non-empty list is checked.
     */
    private void setMediaCheckedCount(int current, int count) {
        // Inside setMediaCheckedCount, the icon test needs current != 0 as well, so an empty list,
        // 0/0, shows the unselected icon.
        selectIV.setImageResource(current != 0 && current == count ? R.drawable.icon_select : R.drawable.icon_unselect);
        countTV.setText(current + "/" + count);
        if (current == 0) {
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.btn_disabled_background);
        } else {
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.btn_background);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view: select-all icon, delete button or export text.
        if (view.getId() == R.id.deep_clear_select) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
            } else {
                // Flips allChecked and applies it to every item; the counter becomes e.g. 25/25 or
                // 0/25.
                allChecked = !allChecked;
                selectIV.setImageResource(allChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
                int count = allChecked ? eles.size() : 0;
                setMediaCheckedCount(count, eles.size());
                for (LayoutElementParcelable layoutElementParcelable : eles) {
                    layoutElementParcelable.isChecked = allChecked;
                }
                adapter.notifyDataSetChanged();
            }
        } else if (view.getId() == R.id.deep_clear_delete) {
            // Collects each checked item's index and desc before asking. Setting isLoad here
            // blocks checking until the dialog is answered and, on confirm, until the delete task
            // finishes.
            deleteBeans.clear();
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).isChecked) {
                    deleteBeans.add(new DeleteBean(i, eles.get(i).desc));
                    eles.get(i).isChecked = true;
                }
            }
            isLoad = true;
            isDelete(deleteBeans.size(), isDeleteListener);
        } else if (view.getId() == R.id.deep_export_tv) {
            // Export gathers the same beans. The dialog is given their count, and the chosen copy
            // or move is run on them by copyOrMove.
            deleteBeans.clear();
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).isChecked) {
                    deleteBeans.add(new DeleteBean(i, eles.get(i).desc));
                    eles.get(i).isChecked = true;
                }
            }
            final ExportMediaDialog exportMediaDialog = new ExportMediaDialog(getContext(), deleteBeans.size());
            exportMediaDialog.setOnExportMediaSuerClick(new ExportMediaDialog.OnExportMediaSuerClick() {
                @Override
                public void onClick(boolean isMove) {
                    copyOrMove(isMove);
                    if (exportMediaDialog != null) {
                        exportMediaDialog.dismiss();
                    }
                }
            });
            exportMediaDialog.show();
        }
    }

    /**
     * A progress dialog sized to the number of beans is shown while ExportTask runs on
     * deleteBeans, and the task's percent updates are forwarded to it.
     */
    private void copyOrMove(final boolean isMove) {

        final ExportingMediaDialog exportingMediaDialog = new ExportingMediaDialog(getContext(), deleteBeans.size());
        exportingMediaDialog.show();

        ExportTask exportTask = new ExportTask(getContext(), isMove);
        exportTask.setOnAsyncTaskProgressUpdate(new OnAsyncTaskProgressUpdate2() {

            @Override
            public void onProgressUpdate(int percent) {
                if (exportingMediaDialog != null) {
                    exportingMediaDialog.setProgress(percent);
                }
            }
        });
        exportTask.setOnAsyncTaskFinished(new OnAsyncTaskFinished() {
            @Override
            public void onAsyncTaskFinished(Object result) {
                if (exportingMediaDialog != null) {
                    // After a 500 ms delay the dialog closes and delete(isMove) updates the list:
                    // moved items leave eles and copied items are unchecked.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exportingMediaDialog.dismiss();
                            delete(isMove);
                        }
                    }, 500);
                }
            }
        });
        exportTask.execute(deleteBeans);
    }

    /**
     * Picks items by their isChecked flags rather than from deleteBeans. For a move it removes
     * them from eles; for a copy it only unchecks them. Either way allChecked is cleared and the
     * counter restarts, e.g. 10 items with 3 moved gives 0/7.
     */
    private void delete(boolean isMove) {
        List<LayoutElementParcelable> deleteElements = new ArrayList<>();
        for (LayoutElementParcelable layoutElementParcelable : eles) {
            if (layoutElementParcelable.isChecked) {
                deleteElements.add(layoutElementParcelable);
            }
        }
        if (isMove) {
            eles.removeAll(deleteElements);
        } else {
            for (LayoutElementParcelable element : deleteElements) {
                element.isChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
        allChecked = false;
        setMediaCheckedCount(0, eles.size());
    }

    /**
     * 删除任务
     */
    private BaseActivity.IsDeleteListener isDeleteListener = new BaseActivity.IsDeleteListener() {
        @Override
        public void isDelete(boolean delete) {
            // On confirm, DeleteTask runs on the thread pool with deleteBeans, and isLoad is
            // cleared only in its finish callback. On decline, isLoad is cleared at once.
            if (delete) {
                DeleteTask deleteTask = new DeleteTask(getContext());
                deleteTask.setDeleteListener(new DeleteTask.DeleteListener() {
                    @Override
                    public void deleteIndex(int index) {

                    }

                    @Override
                    public void finish() {
                        isLoad = false;
                    }
                });
                // By now the dialog's delete(true) has already removed the items from eles, so the
                // bean indices refer to positions before that removal.
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteBeans);
            } else {
                isLoad = false;
            }
        }
    };

    /**
     * The confirm dialog shows the number of selected files. Confirming removes them from the list
     * first and then tells the listener; cancelling, by the button, back or an outside tap, tells
     * the listener false.
     */
    protected void isDelete(int length, final BaseActivity.IsDeleteListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_tips);
        builder.setMessage("您选择了" + length + "个文件，删除后无法恢复，是否确认删除？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Takes the move path of delete, so the checked items are dropped from eles and
                // the counter shows 0 of the remaining size.
                delete(true);
                if (listener != null) {
                    listener.isDelete(true);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.isDelete(false);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or a tap outside the dialog cancels it too, which also releases the lock.
                if (listener != null) {
                    listener.isDelete(false);
                }
            }
        });
        builder.show();
    }

}
