/*
 * Shows one category's FolderBean items in a RecyclerView, lets the user select items singly or
 * all at once, and deletes the selected ones after a confirmation dialog. A host creates it with
 * newInstance(title) and later pushes items through setData, which can run before or after the
 * views exist. isLoad records whether data has arrived, so onStart can swap the tips layout for
 * the list. Selection lives in each FolderBean's isSelect flag, mirrored by selectCount and
 * isAllSelect. The item listener, the all-select button and the delete callback each recompute
 * these and then refresh the count text, the select icon and the delete button.
 */
package com.obsavex.clear.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.ui.manager.DeleteTask;
import com.obsavex.clear.ui.manager.MusicAdapter;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceholderFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_TITLE = "section_title";

    private PageViewModel pageViewModel;
    private View alertTipsView;

    private TextView documentClassCountTV;
    private Button documentClassDeleteBT;
    private ImageView documentClassAllSelect;
    private RecyclerView recyclerView;

    /**
     * The fragment's own list. setData clears and refills it and hands it to the adapter, so an
     * adapter position is also an index into this list.
     */
    private List<FolderBean> folderBeans = new ArrayList<>();
    private MusicAdapter adapter = new MusicAdapter();
    private boolean isAllSelect;
    /**
     * Stays true until setData first runs; onStart reads it to decide whether the list replaces
     * the tips layout.
     */
    private boolean isLoad = true;
    /**
     * Only used by setData for a delayed post; handleMessage adds nothing beyond the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String title = "";
    /**
     * Number of items whose isSelect is set. Delete does nothing while it is zero, and setDeleteBT
     * picks the button background from it.
     */
    int selectCount = 0;
    /**
     * Toggles the tapped item, then recounts by scanning the whole list rather than adjusting by
     * one. For example, with 3 of 5 items selected the text reads "3/5", the all-select icon is
     * unselected and isAllSelect is false; it becomes true only when the count equals the list
     * size.
     */
    private MusicAdapter.OnItemSelectListener onItemSelectListener = new MusicAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {
            folderBeans.get(position).isSelect = !folderBeans.get(position).isSelect;
            adapter.notifyItemChanged(position);
            selectCount = 0;
            for (FolderBean folderBean : folderBeans) {
                if (folderBean.isSelect) {
                    selectCount++;
                }
            }
            isAllSelect = selectCount == folderBeans.size();
            if (selectCount != 0) {
                setDeleteBT(true);
            } else {
                setDeleteBT(false);
            }
            documentClassCountTV.setText(selectCount + "/" + folderBeans.size());
            documentClassAllSelect.setImageResource(selectCount == folderBeans.size() ? R.drawable.icon_select : R.drawable.icon_unselect);

            setSelectCount(selectCount, folderBeans.size());
        }
    };
    /**
     * Filled by each delete press with the index and path of every selected item; the dialog
     * copies it before starting a task.
     */
    private ArrayList<DeleteBean> deleteBeans = new ArrayList<>();

    /**
     * A fragment built this way gets no title argument, so onCreate reads null into title because
     * the key is absent from the Bundle.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PlaceholderFragment newInstance(String title) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_SECTION_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come only from the newInstance factories; without them title keeps its empty
        // default.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_SECTION_TITLE);
        }
        adapter.setTitle(title);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.document_class_fragment, container, false);
        alertTipsView = root.findViewById(R.id.alert_tips_layout);
        documentClassCountTV = root.findViewById(R.id.document_count);
        documentClassDeleteBT = root.findViewById(R.id.document_class_delete);
        documentClassDeleteBT.setOnClickListener(this);
        // Must follow the lookup of documentClassDeleteBT, because setDeleteBT dereferences it.
        setDeleteBT(false);
        documentClassAllSelect = root.findViewById(R.id.document_class_all_select);
        documentClassAllSelect.setOnClickListener(this);
        adapter.setOnItemSelectListener(onItemSelectListener);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider1_background));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogcatUtil.e(title + " " + isLoad);
        // Each start shows the selected count against the current size, for example "2/12".
        documentClassCountTV.setText(selectCount + "/" + folderBeans.size());
        // If setData ran before the views existed, its visibility swap was skipped, so it is
        // applied here once data has arrived.
        if (!isLoad) {
            recyclerView.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
        }
    }

    private void setSelectCount(int selectCount, int size) {
        documentClassCountTV.setText(selectCount + "/" + size);
    }

    /**
     * Takes a copy of the given items rather than keeping the caller's list, and resets the count
     * text to zero selected.
     */
    public void setData(final List<FolderBean> folderBeans) {
        isLoad = false;
        LogcatUtil.e(title + " " + isLoad);
        // The views are null until onCreateView runs, so the swap is done here only when they
        // exist and otherwise left to onStart.
        if (recyclerView != null && alertTipsView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            alertTipsView.setVisibility(View.GONE);
        }
        this.folderBeans.clear();
        this.folderBeans.addAll(folderBeans);
        LogcatUtil.d(title + " " + folderBeans.size());
        // After 100 ms the text shows "0/" plus the size of the passed list, for example "0/12".
        // The null check covers the case where the view is still not created.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (documentClassCountTV != null) {
                    documentClassCountTV.setText("0/" + folderBeans.size());
                }
            }
        }, 100);
        adapter.setData(this.folderBeans);
    }

    /**
     * The argument is not read. The background comes from selectCount: zero gives the disabled
     * drawable, and any other count gives the normal one.
     */
    private void setDeleteBT(boolean isEnable) {
        documentClassDeleteBT.setBackgroundResource(selectCount == 0 ? R.drawable.btn_disabled_background : R.drawable.btn_background);
    }


    @Override
    public void onClick(View v) {
        // Flips between all and none. With 5 items, a first press selects every item and shows
        // "5/5"; a second press clears them and shows "0/5". The adapter then redraws everything
        // because every flag may have changed.
        if (v.getId() == R.id.document_class_all_select) {
            isAllSelect = !isAllSelect;
            selectCount = isAllSelect ? folderBeans.size() : 0;
            setSelectCount(folderBeans.size(), folderBeans.size());
            setDeleteBT(isAllSelect);
            documentClassCountTV.setText(selectCount + "/" + folderBeans.size());
            documentClassAllSelect.setImageResource(isAllSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
            for (FolderBean folderBean : folderBeans) {
                folderBean.isSelect = isAllSelect;
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.document_class_delete) {
            // With nothing selected there is nothing to confirm, so no dialog is shown.
            if (selectCount == 0) {
                return;
            }
            deleteBeans.clear();
            // Records each selected item's index and path and marks it isDelete before asking for
            // confirmation.
            for (int i = 0; i < folderBeans.size(); i++) {
                if (folderBeans.get(i).isSelect) {
                    deleteBeans.add(new DeleteBean(i, folderBeans.get(i).path));
                    folderBeans.get(i).isDelete = true;
                }
            }
            isDelete(deleteBeans.size());
        }
    }

    /**
     * Confirmation dialog. Confirming starts DeleteTask on the thread pool with a copy of
     * deleteBeans; cancelling does nothing.
     */
    protected void isDelete(final int size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.title_tips);
        // The message embeds the number of files collected by the delete press.
        builder.setMessage("您选择了" + size + "个文件，删除后无法恢复，是否确认删除？");
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task and its callback keep this selection, whatever a later press collects.
                final ArrayList<DeleteBean> beans = new ArrayList<>(deleteBeans);
                DeleteTask deleteTask = new DeleteTask(getContext());
                deleteTask.setDeleteListener(new DeleteTask.DeleteListener() {
                    @Override
                    public void deleteIndex(int index) {
                        // Removes every item whose path matches any path in the copied selection.
                        // Matching by path instead of the stored index keeps removals correct even
                        // though each removal shifts later positions. The selection state and UI
                        // are then reset to none selected against the new size.
                        Iterator<FolderBean> it = folderBeans.iterator();
                        while (it.hasNext()) {
                            FolderBean bean = it.next();
                            for (DeleteBean deleteBean : beans) {
                                if (deleteBean.path.equals(bean.path)) {
                                    it.remove();
                                }
                            }

                        }
                        adapter.notifyDataSetChanged();
                        selectCount = 0;
                        isAllSelect = false;
                        setDeleteBT(false);
                        documentClassCountTV.setText("0/" + folderBeans.size());
                        documentClassAllSelect.setImageResource(R.drawable.icon_unselect);
                    }

                    @Override
                    public void finish() {

                    }
                });
                // The task receives the copied list, so it works on the same items the callback
                // later removes.
                deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beans);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
