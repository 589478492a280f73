/*
 * Grid version of the deep-clear page: it scans one file category in the background and lets the
 * user check files and delete them after confirming. onCreateView starts a LoadFilesListTask with
 * the title and type from the arguments. Its listener refills listItems, which is the same list
 * held by the File2Adapter, then resets the "checked/total" counter. Item taps, the select-all
 * icon and the delete button share the checked flags in listItems, and setMediaCheckedCount ties
 * the counter to whether delete is enabled. Delete fills deleteBeans, shows a confirm dialog, and
 * on approval runs a DeleteTask whose callback removes the matching rows.
 */
package com.obsavex.clear.ui.home;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.File2Adapter;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.adapter.ListItem;
import com.obsavex.clear.adapter.OnItemCheckedListener;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.ui.manager.DeleteTask;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.OpenMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepClearGridFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_TITLE = "section_title";
    private static final String ARG_SECTION_TYPE = "section_type";

    /**
     * Read from the arguments and used both as a load-task parameter and to choose the warning
     * text. initView calls equals on it, so it must not be null.
     */
    private String title;
    private int deepClearType;

    private TextView countTV, tipsTV;
    private Button deleteBtn;
    private ImageView selectIV;
    private RecyclerView deepClearRC;
    private View alertTipsView;
    private File2Adapter adapter;
    private LoadFilesListTask loadFilesListTask;
    /**
     * Shared by reference with File2Adapter, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<ListItem> listItems = new ArrayList<>();
    /**
     * Entries selected at the last delete tap. Each tap rebuilds it, and the deletion callback
     * reads it to decide which rows to remove.
     */
    private ArrayList<DeleteBean> deleteBeans = new ArrayList<>();

    /**
     * Select-all flag. The icon tap toggles it, and an item tap sets it to whether every item is
     * checked.
     */
    private boolean allChecked;
    /**
     * Set when the scan starts and cleared by listener. onStart relies on it to know whether the
     * list is already populated.
     */
    private boolean isLoad = false;

    /**
     * Puts title and type into the arguments bundle, so that onCreate can read them back after the
     * system recreates the fragment.
     */
    public static DeepClearGridFragment getInstance(String title, int type) {
        DeepClearGridFragment pageFragment = new DeepClearGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_TITLE, title);
        args.putInt(ARG_SECTION_TYPE, type);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    /**
     * Starts the scan on the thread-pool executor so it runs alongside other AsyncTasks, then
     * builds the adapter over listItems. Since onCreateView calls this, a recreated view triggers
     * a new scan.
     */
    private void initData() {
        loadFilesListTask = new LoadFilesListTask(getContext(), listener, deepClearType, title, new ArrayList<LayoutElementParcelable>());
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        isLoad = true;
        adapter = new File2Adapter(listItems);
        adapter.setOnItemCheckedListener(onItemCheckedListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title stays null, and initView would then throw on title.equals.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_SECTION_TITLE);
            deepClearType = getArguments().getInt(ARG_SECTION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deep_clear_fragment, container, false);
        // Order matters here: initView attaches the adapter that initData has just created.
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        deleteBtn = view.findViewById(R.id.deep_clear_delete);
        deleteBtn.setOnClickListener(this);

        countTV = view.findViewById(R.id.deep_clear_count);
        selectIV = view.findViewById(R.id.deep_clear_select);
        selectIV.setOnClickListener(this);

        alertTipsView = view.findViewById(R.id.alert_tips_layout);
        tipsTV = view.findViewById(R.id.deep_clear_tips);
        deepClearRC = view.findViewById(R.id.deep_clear_recyclerview);
        deepClearRC.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lays items out four per row. This grid manager is the one in effect, because it replaces
        // the linear one set on the line above.
        deepClearRC.setLayoutManager(new GridLayoutManager(getContext(), 4));
        deepClearRC.setAdapter(adapter);
        // Sets a category-specific warning by comparing the title with string resources. An
        // unmatched title keeps the layout's default text.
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
        // If the load already finished before this start, show the list and count the items still
        // checked here. Otherwise the listener does it when the load completes.
        if (!isLoad) {
            deepClearRC.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
            int checkCount = 0;
            for (ListItem item : listItems) {
                if (item.isChecked()) {
                    checkCount++;
                }
            }
            setMediaCheckedCount(checkCount, listItems.size());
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
     * Called with the finished scan; only the Pair's second element, the file list, is used. Every
     * element becomes a new unchecked ListItem, so the counter shows 0 of the fresh total after
     * each load.
     */
    OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener = new OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>() {
        @Override
        public void onAsyncTaskFinished(Pair<OpenMode, ArrayList<LayoutElementParcelable>> data) {
            isLoad = false;
            if (deepClearRC != null && alertTipsView != null) {
                deepClearRC.setVisibility(View.VISIBLE);
                alertTipsView.setVisibility(View.GONE);
            }
            // When the list is null, the existing items stay and only the title is logged.
            if (data.second != null) {
                LogcatUtil.d(data.second.size());
                listItems.clear();
                for (LayoutElementParcelable elementParcelable : data.second) {
                    listItems.add(new ListItem(elementParcelable));
                }
                adapter.notifyDataSetChanged();
                setMediaCheckedCount(0, listItems.size());
            } else {
                LogcatUtil.e(title);
            }
        }
    };

    /**
     * Writes the counter as "checked/total", for example "2/8". Delete is enabled with the active
     * background only when the checked count is nonzero.
     */
    private void setMediaCheckedCount(int checkCount, int allCount) {
        countTV.setText(checkCount + "/" + allCount);
        if (checkCount != 0) {
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.btn_background);
        } else {
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.btn_disabled_background);
        }
    }

    /**
     * Flips the tapped cell's flag and recounts all checked items. Example: with 8 items and 8
     * checked, unchecking one gives 7 != 8, so the icon turns unselected and the counter reads
     * "7/8".
     */
    private OnItemCheckedListener onItemCheckedListener = new OnItemCheckedListener() {
        @Override
        public void onItemChecked(int position) {
            listItems.get(position).setChecked(!listItems.get(position).isChecked());
            int checkCount = 0;
            for (ListItem item : listItems) {
                if (item.isChecked()) {
                    checkCount++;
                }
            }
            // The select-all icon is on only when every item is checked. An empty list counts as
            // all checked. Select-all follows the same state.
            allChecked = checkCount == listItems.size();
            selectIV.setImageResource(checkCount == listItems.size() ? R.drawable.icon_select : R.drawable.icon_unselect);
            setMediaCheckedCount(checkCount, listItems.size());
            adapter.notifyItemChanged(position);
        }
    };

    /**
     * Select-all applies the toggled flag to every item. Example: with 8 items, turning it on
     * shows "8/8", and turning it off shows "0/8" and disables delete.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deep_clear_select:
                allChecked = !allChecked;
                selectIV.setImageResource(allChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
                setMediaCheckedCount(allChecked ? listItems.size() : 0, listItems.size());
                for (ListItem item : listItems) {
                    item.setChecked(allChecked);
                }
                adapter.notifyDataSetChanged();
                break;
            // Stores each checked item's position and desc path in a freshly cleared deleteBeans
            // list, then shows the confirmation with that count.
            case R.id.deep_clear_delete:
                deleteBeans.clear();
                for (int i = 0; i < listItems.size(); i++) {
                    if (listItems.get(i).isChecked()) {
                        deleteBeans.add(new DeleteBean(i, listItems.get(i).getLayoutElementParcelable().desc));
                        listItems.get(i).setChecked(true);
                    }
                }
                isDelete(deleteBeans.size(), isDeleteListener);
                break;
        }
    }

    /**
     * When the user confirms, runs DeleteTask over deleteBeans on the thread pool; cancelling does
     * nothing. The callback ignores its index argument and removes each row whose desc equals one
     * of the paths in deleteBeans. It then redraws the grid and shows 0 checked of the remaining
     * total.
     */
    private BaseActivity.IsDeleteListener isDeleteListener = new BaseActivity.IsDeleteListener() {
        @Override
        public void isDelete(boolean isDelete) {
            if (isDelete) {
                DeleteTask task = new DeleteTask(getContext());
                task.setDeleteListener(new DeleteTask.DeleteListener() {
                    @Override
                    public void deleteIndex(int index) {
                        // 删除当前列表中的item元素
                        Iterator<ListItem> iterable = listItems.iterator();
                        while (iterable.hasNext()) {
                            ListItem item = iterable.next();
                            for (Iterator<DeleteBean> iterator = deleteBeans.iterator(); iterator.hasNext(); ) {
                                DeleteBean bean = iterator.next();
                                if (bean.path.equals(item.getLayoutElementParcelable().desc)) {
                                    iterable.remove();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        setMediaCheckedCount(0, listItems.size());
                    }

                    @Override
                    public void finish() {

                    }
                });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deleteBeans);
            }
        }
    };

    /**
     * 是否删除弹出框提示
     *
     * @param size              所选条目个数
     * @param isDeleteListener  回调接口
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
