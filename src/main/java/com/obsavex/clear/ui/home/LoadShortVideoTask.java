/*
 * Scans two fixed cache folders of other apps off the main thread and builds one VideoBean group
 * per folder, holding its file entries and total byte size. doInBackground fills videoBeans and
 * returns it. onPostExecute then hands that list to the listener on the main thread. Groups whose
 * total is zero are left out, so missing or empty folders produce no row. If both are absent, the
 * listener gets an empty list.
 */
package com.obsavex.clear.ui.home;

import android.os.AsyncTask;

import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoadShortVideoTask extends AsyncTask<Void, Void, List<VideoBean>> {

    private LinkedHashMap<String, List<FileBean>> videos = new LinkedHashMap<>();
    /**
     * A field rather than a local; an AsyncTask instance can run only once, so it never collects
     * groups from an earlier scan.
     */
    private List<VideoBean> videoBeans = new ArrayList<>();

    @Override
    protected List<VideoBean> doInBackground(Void... voids) {
        List<File> fileList = new ArrayList<>();
        {
            List<File> files = FileUtils.listFilesInDir("/storage/emulated/0/Android/data/com.ss.android.ugc.live/cache/video");
            // A null listing skips this folder's group entirely, while the second folder is still
            // scanned.
            if (files != null) {
                fileList.addAll(files);
                List<FileBean> videos = new ArrayList<>();
                long size = 0;
                for (File file : files) {
                    long length = FileUtils.getFileLength(file);

                    videos.add(new FileBean(file, length));
                    // The group size is the sum of file lengths. For example, files of 3 MB and 5
                    // MB give a group of 8 MB.
                    size += length;
                }
                VideoBean videoBean = new VideoBean();
                videoBean.title = "火山小视频";
                videoBean.fileBeanList = videos;
                videoBean.size = size;
                this.videos.put("火山小视频",videos);
                // A folder holding only zero-length files also totals zero and is dropped.
                if (size != 0) {
                    videoBeans.add(videoBean);
                }
            }
            files = FileUtils.listFilesInDir("/storage/emulated/0/Android/data/com.tencent.weishi/cache/video_cache/local/");
            if (files != null) {
                fileList.addAll(files);
                List<FileBean> videos = new ArrayList<>();
                long size = 0;
                for (File file : files) {
                    long length = FileUtils.getFileLength(file);
                    videos.add(new FileBean(file, length));
                    size += length;
                }
                VideoBean videoBean = new VideoBean();
                videoBean.title = "威视";
                videoBean.fileBeanList = videos;
                videoBean.size = size;
                this.videos.put("威视",videos);
                if (size != 0) {
                    videoBeans.add(videoBean);
                }
            }
        }
        return videoBeans;
    }

    @Override
    protected void onPostExecute(List<VideoBean> clearBeanList) {
        super.onPostExecute(clearBeanList);
        // With no listener set, the scanned groups are discarded.
        if (loadShorVideoLintener != null) {
            loadShorVideoLintener.onAsyncTaskFinished(clearBeanList);
        }
    }

    private LoadShorVideoLintener loadShorVideoLintener;

    public void setLoadShorVideoLintener(LoadShorVideoLintener loadShorVideoLintener) {
        this.loadShorVideoLintener = loadShorVideoLintener;
    }

    public interface LoadShorVideoLintener {
        public void onAsyncTaskFinished(List<VideoBean> clearBeanList);
    }

}
