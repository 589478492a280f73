/*
 * Lists short-video caches grouped by app, lets the user pick groups, and sends the chosen files
 * to the cleaning screen. initData reads two ad configs from the extras and starts
 * LoadShortVideoTask. It also builds the adapter over mVideos. When the task finishes, it fills
 * mVideos and swaps the loading tip for the list or an empty image. Tapping a group's icon flips
 * its selection and works out isSelect again, and that gates the clear button. Clear collects the
 * selected paths into an AllClearBean and posts it as a sticky EventBus event. It then opens
 * ClearActivity with the same ad configs and finishes.
 */
package com.obsavex.clear.ui.clean;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.obsavex.clear.entity.AllClearBean;
import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.entity.http.ADConfig;
import com.obsavex.clear.eventbus.ClearEvent;
import com.obsavex.clear.util.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoadShortVideoActivity extends BaseActivity implements View.OnClickListener {
    private LoadShortVideoTask loadShortVideoTask;
    private RecyclerView recyclerView;
    private View alertTipsV, defaultIV;
    private Button clearBT;
    private ImageView imageView;
    private ADConfig config;
    private ADConfig closeConfig;
    /**
     * The adapter shares this list instance, so adding to it and then notifying shows the new
     * rows.
     */
    private List<VideoBean> mVideos = new ArrayList<>();
    private LoadShortVideoAdapter adapter;
    /**
     * This is true when at least one group is selected. It controls both the button background and
     * whether clear does anything.
     */
    boolean isSelect = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // Both configs are only passed on unchanged to ClearActivity when clearing.
        config = (ADConfig) bundle.get("fulllScreenAD");
        closeConfig = (ADConfig) bundle.get("closeAD");
        loadShortVideoTask = new LoadShortVideoTask();
        loadShortVideoTask.setLoadShorVideoLintener(new LoadShortVideoTask.LoadShorVideoLintener() {
            @Override
            public void onAsyncTaskFinished(List<VideoBean> videoBeans) {
                // With no groups found, only the empty image stays visible. Otherwise only the
                // list does, and the loading tip is hidden in both cases.
                if (videoBeans.size() == 0) {
                    alertTipsV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    defaultIV.setVisibility(View.VISIBLE);
                } else {
                    alertTipsV.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    defaultIV.setVisibility(View.GONE);
                }
                mVideos.addAll(videoBeans);
                adapter.notifyDataSetChanged();
                LogcatUtil.d("加载完成");
            }
        });
        // executeOnExecutor runs the scan on the parallel pool rather than the default serial
        // executor.
        loadShortVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        adapter = new LoadShortVideoAdapter(mVideos, this);
        adapter.setShortVideoListener(new LoadShortVideoAdapter.ShortVideoListener() {
            @Override
            public void isSelect(int position) {
                // The flag is flipped first and then every group is scanned again. For example,
                // deselecting the only selected group leaves isSelect false and disables the
                // button.
                mVideos.get(position).isSelect = !mVideos.get(position).isSelect;
                adapter.notifyItemChanged(position);
                isSelect = false;
                for (VideoBean videoBean : mVideos) {
                    if (videoBean.isSelect) {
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
        // A task cancelled this way never calls onPostExecute, so the finish callback cannot touch
        // the views of a destroyed activity.
        if (loadShortVideoTask != null && loadShortVideoTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadShortVideoTask.cancel(true);
        }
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
        // While loading, only the tips layout shows until the task callback switches the views.
        defaultIV.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        alertTipsV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button:
                // With nothing selected, the tap is ignored.
                if (isSelect) {
                    AllClearBean mAllClearBean = new AllClearBean();
                    for (VideoBean video : mVideos) {
                        if (video.isSelect) {
                            for (FileBean fileBean : video.fileBeanList) {
                                mAllClearBean.filePath.add(fileBean.path);
                            }
                            // The group totals are summed. For example, selected groups of 3 MB
                            // and 2 MB give 5 MB.
                            mAllClearBean.size += video.size;
                        }
                    }
                    // A zero total leaves the user on this screen and posts nothing.
                    if (mAllClearBean.size == 0) {
                        return;
                    }
                    // The event is sticky so ClearActivity can still receive it after it is
                    // created.
                    EventBus.getDefault().postSticky(new ClearEvent(mAllClearBean));
                    Intent intent = new Intent(this, ClearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fulllScreenAD", config);
                    bundle.putSerializable("closeAD", closeConfig);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing removes this list, so going back does not return to it.
                    finish();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.short_video_activity;
    }
}
