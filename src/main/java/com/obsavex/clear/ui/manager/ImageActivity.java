/*
 * Shows four image cleanup categories and fills them from a background file listing. initData
 * builds the items and starts LoadFilesListTask. Its callback copies the result into mAllEle on a
 * new thread and calls notifyData. notifyData groups the images by parent folder, sums their sizes
 * and posts the results to the main thread through handler, which also clears isLoad. Clicks open
 * ImageSelectActivity for the first three items and MyImageSelectActivity for the album item,
 * passing the ImageItem as a Serializable extra. A DeleteImageBean event prunes deleted paths from
 * mAllEle and recomputes the counts.
 */
package com.obsavex.clear.ui.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.ImageItem;
import com.obsavex.clear.adapter.ImageViewAdapter;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.asynctasks.OnAsyncTaskFinished;
import com.obsavex.clear.base.BaseActivity;
import com.obsavex.clear.entity.DeleteBean;
import com.obsavex.clear.entity.DeleteImageBean;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.OpenMode;
import com.obsavex.clear.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件清理-图片界面
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ImageViewAdapter adapter;
    /**
     * The order matters: notifyData writes positions 1, 2 and 3 and onItemClick switches on
     * positions 0 to 3, so the adds in initData must keep this order.
     */
    private List<ImageItem> imageItems = new ArrayList<>();
    private LoadFilesListTask loadFilesListTask;
    private boolean isLoad;
    /**
     * Holds every image from the last load. It is refilled on a worker thread and pruned on the
     * main thread by delete events.
     */
    private ArrayList<LayoutElementParcelable> mAllEle = new ArrayList<>();
    /**
     * Created with the activity on the main thread and bound to its looper. It is used only for
     * post, so notifyData's results are applied on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    private static final char UNIX_SEPARATOR = '/';

    @Override
    protected int getLayoutId() {
        return R.layout.image_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        imageItems.add(new ImageItem(getString(R.string.image_cache), "未发现图片缓存垃圾"));
        imageItems.add(new ImageItem(getString(R.string.image_screenshots), "清理无用截图"));
        imageItems.add(new ImageItem(getString(R.string.image_old), "清理半年前被遗忘的照片"));
        imageItems.add(new ImageItem(getString(R.string.image_all), "管理我的相册，清理没用照片"));
        adapter = new ImageViewAdapter(imageItems);
        adapter.setOnItemClickListener(onItemClickListener);
        // Stays true until the counts are posted, and clicks are refused with a toast meanwhile.
        isLoad = true;
        // The reference is kept so onDestroy can detach the listener and cancel the task.
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on the serial default
        // executor.
        loadFilesListTask = new LoadFilesListTask(this, listener, 9, null);
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new Void[]{});
    }

    // 统计数据
    private void notifyData() {
        // 分类
        final HashMap<String, ArrayList<LayoutElementParcelable>> imageClass = new HashMap<>();
        // The key is the parent directory of ele.desc. Files that no longer exist are skipped, so
        // deleted images drop out of every total.
        for (LayoutElementParcelable ele : mAllEle) {
            File file = new File(ele.desc);
            if(file.exists()){
                String parent = file.getParentFile().getPath();
                if (imageClass.containsKey(parent)) {
                    imageClass.get(parent).add(ele);
                } else {
                    ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
                    eles.add(ele);
                    imageClass.put(parent, eles);
                }
            }
        }
        // 数据统计
        final List<LayoutElementParcelable> oldEle = new ArrayList<>();
        final List<LayoutElementParcelable> screenshotsEle = new ArrayList<>();
        final long allSize;
        long allSize1=0l;
        long now = new Date().getTime();
        long oldSize = 0;
        long screenshotsSize = 0;
        // allSize1 sums every grouped image, so screenshots and old photos also count toward the
        // album total.
        for (Map.Entry<String, ArrayList<LayoutElementParcelable>> entry : imageClass.entrySet()) {
            // Screenshot folders are found by a case-sensitive substring anywhere in the parent
            // path.
            if (entry.getKey().contains("Screenshots") || entry.getKey().contains("截屏")) {
                screenshotsEle.addAll(entry.getValue());
            }
            for (LayoutElementParcelable imageEle : entry.getValue()) {
                long offset = now - imageEle.date;
                // 30*24*60*60*1000
                // 根据文件修改日期对比6个月
                int monthNum = (int) (offset / 2592000000l);
                // A month is taken as 30 days, which is 2592000000 ms, and the division truncates.
                // An image modified 200 days ago gives 17280000000 / 2592000000 = 6 and counts as
                // old; one modified 179 days ago gives 5 and does not.
                if (monthNum >= 6) {
                    oldEle.add(imageEle);
                    oldSize += imageEle.longSize;
                }
                allSize1 += imageEle.longSize;
            }
        }
        for (LayoutElementParcelable imageEle : screenshotsEle) {
            screenshotsSize += imageEle.longSize;
        }
        // Copies are kept in final locals so the posted Runnable can read them.
        final long finalScreenshotsSize=screenshotsSize;
        final long finalOldSize=oldSize;
        allSize=allSize1;
        // All item changes happen inside this Runnable on the main thread, so the adapter's data
        // only changes on the UI thread. Item 0 is never touched here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageItems.get(1).size = finalScreenshotsSize;// 所有截图的大小
                imageItems.get(1).eles.clear();
                imageItems.get(1).eles.addAll(screenshotsEle);
                imageItems.get(1).desc = "清理无用截图，共" + screenshotsEle.size() + "张";
                imageItems.get(2).size = finalOldSize;// 所有超过6个月没看到的照片的大小
                imageItems.get(2).eles.clear();
                imageItems.get(2).eles.addAll(oldEle);
                imageItems.get(3).size = allSize;// 相册所有的图片的大小
                // The map itself is stored, and it travels to MyImageSelectActivity inside the
                // Serializable extra.
                imageItems.get(3).imageClass = imageClass;// 相片的分类的HashMap
                isLoad = false;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider5_background));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    private ImageViewAdapter.OnItemClickListener onItemClickListener = new ImageViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (isLoad) {
                ToastUtil.getInstance().toastShowS(getString(R.string.tips_loading));
                return;
            }
            // Positions 0 to 2 share the image picker, and position 3 opens the folder list.
            switch (position) {
                case 0:
                case 1:
                case 2:
                    Intent intent = new Intent(ImageActivity.this, ImageSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", imageItems.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(ImageActivity.this, MyImageSelectActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("images", imageItems.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }

        @Override
        public void onItemChecked(int position) {

        }
    };


    // 回调
    OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>> listener = new OnAsyncTaskFinished<Pair<OpenMode, ArrayList<LayoutElementParcelable>>>() {
        @Override
        public void onAsyncTaskFinished(final Pair<OpenMode, ArrayList<LayoutElementParcelable>> data) {
            // isLoad is cleared only when the counts are posted, so no click sees the items before
            // they hold them.
            dissDialog();
            LogcatUtil.e(data.second.size());
            // The copy and notifyData run on a new thread, so the file existence checks and the
            // grouping stay off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mAllEle.clear();
                    mAllEle.addAll(data.second);
                    notifyData();
                }
            }).start();

        }
    };


    /**
     * Returns everything before the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM" and
     * "/a.jpg" gives "". A null or empty path, or one with no separator, also gives "".
     */
    public static String getPathFromFilepath(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            int pos = filepath.lastIndexOf(UNIX_SEPARATOR);
            if (pos != -1) {
                return filepath.substring(0, pos);
            }
        }
        return "";
    }

    /**
     * 根据文件路径获取文件名
     *
     * @param filepath
     * @return
     */
    public static String getNameFromFilepath(String filepath) {
        // Returns everything after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path
        // ending in '/' gives "".
        if (!TextUtils.isEmpty(filepath)) {
            int pos = filepath.lastIndexOf(UNIX_SEPARATOR);
            if (pos != -1) {
                return filepath.substring(pos + 1);
            }
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loadFilesListTask != null) {
            // The listener is detached before the cancel, so a result that still arrives reaches
            // no callback.
            loadFilesListTask.removeListener();
            loadFilesListTask.cancel(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThred(DeleteImageBean evAction) {
        // Removes each element whose path equals a deleted path. notifyData then regroups and
        // reposts the counts, with the existence checks running on the main thread here.
        for (Iterator<LayoutElementParcelable> iterator = mAllEle.iterator(); iterator.hasNext();){
            LayoutElementParcelable ele = iterator.next();
            for (DeleteBean deleteBean:evAction.deleteBeans) {
                if(!TextUtils.isEmpty(ele.desc)&&!TextUtils.isEmpty(deleteBean.path)&&ele.desc.equals(deleteBean.path)){
                    iterator.remove();
                }
            }
        }
        notifyData();
    }
}
