/*
 * Shows one category of scanned files in a four-column grid, lets the user check items, and
 * deletes or exports the checked ones. onCreateView builds the loader task and the adapter over
 * the shared eles list, then starts the scan. The task fills eles and calls back so the grid and
 * the checked/total counter refresh. Check changes, select-all, delete and export all read the
 * isChecked flags on eles. Delete and export first copy the checked entries into deleteBeans,
 * which a background task then consumes, while isLoad blocks checking during a scan or deletion.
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
import android.text.TextUtils;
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
import com.obsavex.clear.ui.filebrowser.FileHelper;
import com.obsavex.clear.ui.manager.DeleteTask;
import com.obsavex.clear.util.CallOtherOpenFile;
import com.obsavex.clear.util.OpenMode;
import com.obsavex.clear.util.ToastUtil;
import com.obsavex.clear.widget.ExportMediaDialog;
import com.obsavex.clear.widget.ExportingMediaDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnClickListener for the select-all icon, the delete button and the export text, which
 * onClick tells apart by view id.
 */
public class DeepClearGridFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_TITLE = "section_title";
    private static final String ARG_SECTION_TYPE = "section_type";
    private int type;
    private String title;
    private View noJunkFileView;
    private RecyclerView deepClearRC;
    private NewFile2Adapter adapter;
    private LoadFilesListTask loadFilesListTask;
    /**
     * One list shared by reference with LoadFilesListTask and NewFile2Adapter, so items the task
     * adds show in the grid after a notify call, and removals here change what the adapter
     * renders.
     */
    private ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
    /**
     * Reused by both delete and export; each click rebuilds it from the checked items, pairing
     * each item's position in eles with its desc path.
     */
    private ArrayList<DeleteBean> deleteBeans = new ArrayList<>();
    private TextView deleteBtn, countTV, tipsTV, exportTv;
    private ImageView selectIV;
    /**
     * Whether every item is checked; the select-all click toggles it, and a single check change
     * recomputes it from the whole list.
     */
    private boolean allChecked;
    private View top;
    private View alertTipsView;
    /**
     * True while the scan runs, and from the delete click until the deletion finishes or the
     * dialog is dismissed; while set, checking and select-all only show a loading toast.
     */
    private boolean isLoad = false;
    /**
     * Chooses the image opener on tap and is passed to the adapter; set in onCreate from type and
     * title.
     */
    private boolean isImage = false;

    /**
     * Stores title and type in the arguments bundle so onCreate can read them back, also after the
     * system recreates the fragment.
     */
    public static DeepClearGridFragment getInstance(String title, int type) {
        DeepClearGridFragment deepClearFragment = new DeepClearGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_TITLE, title);
        args.putInt(ARG_SECTION_TYPE, type);
        deepClearFragment.setArguments(args);
        return deepClearFragment;
    }

    /**
     * Runs for each scan progress step: shows the grid, hides the tips layout, redraws the whole
     * adapter and resets the counter to zero checked, e.g. "0/12" once twelve items have arrived.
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
     * Called when the scan ends: clears isLoad so checks are accepted. With a non-null but empty
     * result list it shows the no-junk view and hides the header; any other result, null included,
     * shows the header.
     */
    OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener = new OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>() {
        @Override
        public void onAsyncTaskFinished (Pair <OpenMode, ArrayList<LayoutElementParcelable>> result){
            isLoad = false;
            if (result != null && result.second != null && result.second.size() == 0
                    && noJunkFileView != null) {
                noJunkFileView.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
            } else {
                top.setVisibility(View.VISIBLE);
            }
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Toggles the tapped item, unless a scan or deletion is running.
     */
    private OnItemCheckedListener onItemCheckedListener = new OnItemCheckedListener() {
        @Override
        public void onItemChecked(int position) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
                return;
            }
            eles.get(position).isChecked = (!eles.get(position).isChecked);
            // Recounts over the whole list instead of keeping a running total; with 5 items of
            // which 4 were checked, checking the fifth gives 5 == 5, so allChecked becomes true
            // and the icon shows selected.
            int checkedCount = 0;
            for (LayoutElementParcelable lep : eles) {
                if (lep.isChecked) checkedCount++;
            }
            allChecked = checkedCount == eles.size();
            selectIV.setImageResource(checkedCount == eles.size()
                    ? R.drawable.icon_select : R.drawable.icon_unselect);
            setMediaCheckedCount(checkedCount, eles.size());
            adapter.notifyItemChanged(position);
        }
    };

    /**
     * Opens the tapped item's desc path with openFile2 when isImage is set, and with openFile
     * otherwise.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            LayoutElementParcelable rowItem = eles.get(position);
            if (isImage) {
                CallOtherOpenFile.openFile2(getContext(), rowItem.desc);
            } else {
                CallOtherOpenFile.openFile(getContext(), rowItem.desc);
            }
        }
    };

    /**
     * Receives the confirm dialog's answer. On yes, DeleteTask runs on the thread pool over
     * deleteBeans and isLoad stays set until its finish callback; the per-index callback does
     * nothing because delete(true) has already removed the checked items from eles.
     */
    private BaseActivity.IsDeleteListener isDeleteListener = new BaseActivity.IsDeleteListener() {
        @Override
        public void isDelete(boolean isOk) {
            if (isOk) {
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
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteBeans);
            } else {
                // deletion cancelled, release the lock taken before showing the dialog
                isLoad = false;
            }
        }
    };


    /**
     * Must run before initView, which hands the adapter built here to the RecyclerView. The task
     * receives eles so it fills the same list the adapter renders, and isLoad is set before the
     * task starts so checks are blocked from the first frame.
     */
    private void initData() {
        loadFilesListTask = new LoadFilesListTask(getContext(), listener, type, title, eles);
        loadFilesListTask.setOnAsyncTaskProgressUpdate(onAsyncTaskProgressUpdate);
        isLoad = true;
        adapter = new NewFile2Adapter(eles, isImage);
        adapter.setOnItemCheckedListener(onItemCheckedListener);
        adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Empty public constructor the framework uses when it recreates the fragment; title and type
     * arrive through the arguments set in getInstance.
     */
    public DeepClearGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_SECTION_TITLE);
            type = getArguments().getInt(ARG_SECTION_TYPE);
            // Type 4 treats the picture and expression categories as images, type 5 only the
            // picture category, any other type none; title must be non-null here since equals is
            // called on it.
            if (type == 4) {
                if (title.equals(getString(R.string.deep_picture)) || title.equals(getString(R.string.deep_expression))) {
                    isImage = true;
                }
            } else if (type == 5) {
                if (title.equals(getString(R.string.deep_picture))) {
                    isImage = true;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.deep_clear_fragment, container, false);
        // The adapter and task must exist before initView uses them, and the scan starts only
        // after the views its callbacks touch have been bound.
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
        // Four columns per row.
        deepClearRC.setLayoutManager(new GridLayoutManager(getContext(), 4));
        deepClearRC.setAdapter(adapter);
        // Picks a fixed tip text by category title; the expression category also hides the export
        // action, and other titles keep the layout's default tip.
        if (title.equals(getString(R.string.deep_video))) {
            tipsTV.setText("聊天中产生的视频，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_picture))) {
            tipsTV.setText("聊天中产生的图片，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_voice))) {
            tipsTV.setText("聊天中产生的语音，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_expression))) {
            exportTv.setVisibility(View.GONE);
            tipsTV.setText("聊天中产生的表情，请谨慎删除");
        } else if (title.equals(getString(R.string.deep_file))) {
            tipsTV.setText("使用过程中下载的文件，请谨慎删除");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The views are refreshed here only when no load or delete is pending. Otherwise the task
        // callbacks update them. The counter keeps the items that are still checked.
        if (!isLoad) {
            deepClearRC.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
            int checkedCount = 0;
            for (LayoutElementParcelable lep : eles) {
                if (lep.isChecked) checkedCount++;
            }
            setMediaCheckedCount(checkedCount, eles.size());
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
     * 设置选择媒体文件的个数
     */
    private void setMediaCheckedCount(int current, int total) {
        // Shows the counter as current/total, e.g. 3 of 10 gives "3/10"; the delete button is
        // enabled with the normal background only when current is non-zero.
        countTV.setText(current + "/" + total);
        if (current != 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.btn_background);
        } else {
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.btn_disabled_background);
        }
    }

    @Override
    public void onClick(View v) {
        // Select-all is refused while a scan or deletion runs.
        if (v.getId() == R.id.deep_clear_select) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
                return;
            }
            // Toggles the flag, then writes it into every item; with 8 items and allChecked false
            // this checks all 8 and shows "8/8", and a second click unchecks all and shows "0/8".
            allChecked = !allChecked;
            selectIV.setImageResource(allChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
            setMediaCheckedCount(allChecked ? eles.size() : 0, eles.size());
            for (LayoutElementParcelable lep : eles) {
                lep.isChecked = allChecked;
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.deep_clear_delete) {
            // Records each checked item with its position in eles before anything is removed, so
            // the indexes match the list as it was when the dialog opened.
            deleteBeans.clear();
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).isChecked) {
                    deleteBeans.add(new DeleteBean(i, eles.get(i).desc));
                    eles.get(i).isChecked = true;
                }
            }
            // Set before the dialog so checks are blocked; after yes it is cleared when DeleteTask
            // finishes, after no or cancel at once.
            isLoad = true;
            isDelete(deleteBeans.size(), isDeleteListener);
        } else if (v.getId() == R.id.deep_export_tv) {
            // Export collects the checked items the same way, without taking the isLoad lock.
            deleteBeans.clear();
            for (int i = 0; i < eles.size(); i++) {
                if (eles.get(i).isChecked) {
                    deleteBeans.add(new DeleteBean(i, eles.get(i).desc));
                    eles.get(i).isChecked = true;
                }
            }
            // The dialog gets the checked count; its confirm callback says whether to move or
            // copy, and copyOrMove then reads the deleteBeans just filled.
            ExportMediaDialog exportMediaDialog = new ExportMediaDialog(getContext(), deleteBeans.size());
            exportMediaDialog.setOnExportMediaSuerClick(new ExportMediaDialog.OnExportMediaSuerClick() {
                @Override
                public void onClick(final boolean isMove) {
                    copyOrMove(isMove);
                    if (exportMediaDialog != null) exportMediaDialog.dismiss();
                }
            });
            exportMediaDialog.show();
        }
    }

    /**
     * Runs ExportTask over deleteBeans while a progress dialog shows; the picture category uses
     * the constructor with a third argument of true, the others the two-argument one.
     */
    private void copyOrMove(final boolean isMove) {
        final ExportingMediaDialog exportingMediaDialog = new ExportingMediaDialog(getContext(), deleteBeans.size());
        exportingMediaDialog.show();
        ExportTask exportTask;
        if (!TextUtils.isEmpty(title) && title.equals(getString(R.string.deep_picture))) {
            exportTask = new ExportTask(getContext(), isMove, true);
        } else {
            exportTask = new ExportTask(getContext(), isMove);
        }
        exportTask.setOnAsyncTaskProgressUpdate(new OnAsyncTaskProgressUpdate2() {
            @Override
            public void onProgressUpdate(int progress) {
                if (exportingMediaDialog != null) exportingMediaDialog.setProgress(progress);
            }
        });
        // After the task ends, waits 500 ms on a Handler before dismissing the progress dialog and
        // updating the list; delete(isMove) removes the exported items after a move and only
        // unchecks them after a copy.
        exportTask.setOnAsyncTaskFinished(new OnAsyncTaskFinished() {
            @Override
            public void onAsyncTaskFinished(Object o) {
                if (exportingMediaDialog != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            exportingMediaDialog.dismiss();
                            delete(isMove);
                            selectIV.setImageResource(R.drawable.icon_unselect);
                            // The long toast names the path built from the DCIM folder and the app
                            // name.
                            ToastUtil.getInstance().toastShowL("图片保存到" + FileHelper.getDCIM() + File.separator + getString(R.string.app_name) + "相册");
                        }
                    }, 500);
                }
            }
        });
        exportTask.execute(deleteBeans);
    }

    /**
     * Collects checked items first, then either removes them from eles or clears their flags, so
     * eles is not changed while it is iterated. Either way the counter ends at zero checked: 10
     * items with 3 moved gives "0/7", with 3 copied "0/10".
     */
    private void delete(boolean isMove) {
        List<LayoutElementParcelable> list = new ArrayList<>();
        for (LayoutElementParcelable lep : eles) {
            if (lep.isChecked) list.add(lep);
        }
        if (isMove) {
            eles.removeAll(list);
        } else {
            for (LayoutElementParcelable lep : list) {
                lep.isChecked = false;
            }
        }
        adapter.notifyDataSetChanged();
        allChecked = false;
        setMediaCheckedCount(0, eles.size());
    }


    /**
     * The positive button removes the checked items from eles through delete(true) before telling
     * the listener, which then starts the file deletion; the negative button and cancel pass false
     * so the listener clears isLoad.
     */
    protected void isDelete(int count, final BaseActivity.IsDeleteListener isDeleteListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_tips);
        builder.setMessage("您选择了" + count + "个文件，删除后无法恢复，是否确认删除？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delete(true);
                if (isDeleteListener != null) isDeleteListener.isDelete(true);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isDeleteListener != null) isDeleteListener.isDelete(false);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or a tap outside the dialog cancels it too, so isLoad is cleared as well.
                if (isDeleteListener != null) isDeleteListener.isDelete(false);
            }
        });
        builder.show();
    }
}
