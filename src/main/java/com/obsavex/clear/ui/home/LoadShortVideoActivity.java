/*
 * Lists cached short-video files, grouped by the app folder they came from, and deletes the groups
 * the user selects. initData starts LoadShortVideoTask on the thread pool and builds the adapter
 * over mVideos. That one list is shared by the activity, the adapter and the delete step. The
 * task's callback appends the groups and swaps the loading tips for either the list or the empty
 * image. Row taps come back through isSelect(position), which recomputes the isSelect field that
 * gates the clear button.
 */
package com.obsavex.clear.ui.home;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obsavex.clear.R;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LoadShortVideoActivity extends BaseActivity implements View.OnClickListener {
    private LoadShortVideoTask loadShortVideoTask;
    private Button clearBT;
    private ImageView imageView;
    private View alertTipsV;
    private View defaultIV;
    private RecyclerView recyclerView;
    private LoadShortVideoAdapter adapter;
    private List<VideoBean> mVideos = new ArrayList<>();
    /**
     * handleMessage adds nothing. The handler exists for post, and because it is built while the
     * activity is constructed, posted Runnables run on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        loadShortVideoTask = new LoadShortVideoTask();
        // The listener is set before the task starts, so the result can't arrive with no one to
        // receive it.
        loadShortVideoTask.setLoadShorVideoLintener(new LoadShortVideoTask.LoadShorVideoLintener() {
            @Override
            public void onAsyncTaskFinished(List<VideoBean> list) {
                // An empty result shows the empty-state image. Otherwise the list is shown. In
                // both cases the loading tips are hidden.
                if (list.size() == 0) {
                    alertTipsV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    defaultIV.setVisibility(View.VISIBLE);
                } else {
                    alertTipsV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    defaultIV.setVisibility(View.GONE);
                }
                // This callback comes from onPostExecute on the main thread, so mVideos is only
                // appended to on the UI thread.
                mVideos.addAll(list);
                adapter.notifyDataSetChanged();
                LogcatUtil.d("加载完成");
            }
        });
        // executeOnExecutor runs the scan in parallel with other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        loadShortVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        adapter = new LoadShortVideoAdapter(mVideos, this);
        adapter.setShortVideoListener(new LoadShortVideoAdapter.ShortVideoListener() {

            @Override
            public void isSelect(int position) {
                // Flips the tapped group's flag, using the position the row reported when it was
                // bound.
                mVideos.get(position).isSelect = !mVideos.get(position).isSelect;
                adapter.notifyItemChanged(position);
                // Recomputes from scratch rather than tracking a count. For groups [selected,
                // unselected], isSelect ends true. Deselecting the only selected group leaves it
                // false and restores the disabled button look.
                isSelect = false;
                for (VideoBean video : mVideos) {
                    if (video.isSelect) {
                        isSelect = true;
                    }
                }
                if (isSelect) {
                    clearBT.setBackgroundResource(R.drawable.btn_background);
                } else {
                    clearBT.setBackgroundResource(R.drawable.btn_disabled_background);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task cancelled while running gets onCancelled instead of onPostExecute, so its
        // callback won't touch this activity's views after destroy.
        if (loadShortVideoTask != null && loadShortVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadShortVideoTask.cancel(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.short_video_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("短视频");
        alertTipsV = findViewById(R.id.alert_tips_layout);
        defaultIV = findViewById(R.id.clear_short_default);
        clearBT = findViewById(R.id.clear_button);
        clearBT.setOnClickListener(this);
        imageView = findViewById(R.id.image);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_background));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        // Starting state: only the loading tips are visible until the task delivers its groups.
        defaultIV.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        alertTipsV.setVisibility(View.VISIBLE);
    }
    /**
     * True when at least one group is selected. It is set by the adapter callback, reset after a
     * deletion, and read by onClick to ignore taps while nothing is selected.
     */
    boolean isSelect = false;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_button) {
            if (!isSelect) {
                return;
            }
            // Deleting runs off the main thread, over a copy of the groups taken here. The deleted
            // groups are collected there and leave the adapter's list on the main thread, right
            // before the adapter is notified.
            final List<VideoBean> videos = new ArrayList<>(mVideos);
            new Thread() {
                @Override
                public void run() {
                    final List<VideoBean> deleted = new ArrayList<>();
                    Iterator<VideoBean> iterator = videos.iterator();
                    while (iterator.hasNext()) {
                        VideoBean videoBean = iterator.next();
                        if (videoBean.isSelect) {
                            for (FileBean fileBean : videoBean.fileBeanList) {

                                // The delete result is only logged. The group is added to deleted
                                // whether or not each of its files went away.
                                boolean isDeleted = FileUtils.delete(fileBean.path);
                                LogcatUtil.d(isDeleted);
                            }
                            deleted.add(videoBean);
                        }
                    }
                    // handler was created with the activity on the main thread, so the list is
                    // changed and the adapter is notified on the UI thread. The selected groups are
                    // gone, so the clear button goes back to its disabled look.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideos.removeAll(deleted);
                            isSelect = false;
                            clearBT.setBackgroundResource(R.drawable.btn_disabled_background);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }.start();

        }
    }
}
