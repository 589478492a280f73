/*
 * Lists the contents of the directory passed in the "path" intent extra. initData registers with
 * EventBus and, when a path is given, starts an OldLoadFilesListTask whose listener refills
 * fileBeans, the same list the adapter reads, then swaps the tips view for the list. Tapping a
 * folder opens another instance of this activity for that folder; tapping a file hands its path to
 * CallOtherOpenFile. onDestroy detaches and cancels a running task and unregisters from EventBus.
 */
package com.obsavex.clear.ui.filebrowser;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.util.CallOtherOpenFile;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileBrowserActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ArrayList<FolderBean> fileBeans = new ArrayList<>();
    private FileBrowserAdapter adapter;
    private OldLoadFilesListTask loadFilesListTask;
    private String path;
    private View alertTips;

    @Override
    protected void initData() {
        super.initData();

        //使用事件分发机制处理数据
        EventBus.getDefault().register(this);

        // With no extra or an empty one, nothing is loaded and the list stays empty.
        path = getIntent().getStringExtra("path");

        if (!TextUtils.isEmpty(path)) {
            loadDirectory();
        }

    }

    /**
     * Being sticky, a List<FolderBean> posted before registration is also delivered on register;
     * it only logs the size and does not change the shown list.
     */
    @Subscribe(sticky = true)
    public void onEventMainThred(List<FolderBean> fileBeans) {
        LogcatUtil.d(fileBeans.size());
    }

    @Override
    protected void initView() {
        super.initView();
        alertTips = findViewById(R.id.alert_tips_layout);
        recyclerView = (RecyclerView) findViewById(R.id.vedio_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider1_background));
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter keeps this same list, so a load only has to refill fileBeans and call
        // notifyDataSetChanged.
        adapter = new FileBrowserAdapter(fileBeans);
        adapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    FileBrowserAdapter.OnItemClickListener mOnItemClickListener = new FileBrowserAdapter.OnItemClickListener() {
        @Override
        public void click(FolderBean bean) {
            // A folder opens a new stacked instance of this activity, so Back returns to the
            // parent listing.
            if (bean.isFolder) {
                Intent intent = new Intent(FileBrowserActivity.this, FileBrowserActivity.class);
                intent.putExtra("path", bean.path);
                startActivity(intent);
            } else {
                CallOtherOpenFile.openFile(FileBrowserActivity.this, bean.path);
            }
        }
    };

    /**
     * 获取路径下的文件夹
     */
    private void loadDirectory() {
        LogcatUtil.d("开始加载");
        // Cancelling an earlier task means its result goes to onCancelled instead of onPostExecute
        // and cannot overwrite a newer listing.
        if (loadFilesListTask != null) {
            loadFilesListTask.cancel(true);
        }

        LogcatUtil.d("开始加载");
        loadFilesListTask = new OldLoadFilesListTask(path);
        loadFilesListTask.setLoadFilesListListener(new OldLoadFilesListTask.LoadFilesListListener() {

            @Override
            public void onAsyncTaskFinished(List<FolderBean> fileBeanList) {
                // Clearing first makes the shown list exactly this result, with no entries left
                // from an earlier load.
                fileBeans.clear();
                fileBeans.addAll(fileBeanList);
                adapter.notifyDataSetChanged();
                alertTips.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        });

        // Runs on the shared thread pool instead of the default serial executor, so this load is
        // not queued behind other AsyncTasks.
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除引用，避免内存泄露
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            // The listener is dropped before cancelling so the task cannot call back into this
            // destroyed activity's views.
            loadFilesListTask.removeListener();
            loadFilesListTask.cancel(true);
        }

        // Pairs with the register call in initData; EventBus holds a reference to every subscriber
        // until it is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_browser_activity;
    }
}
