/*
 * Scans a fixed set of video-cache folders on a background thread and builds one VideoBean per app
 * whose files add up to more than zero bytes. The first two folders are scanned inline with
 * absolute paths. The rest go through findVideo with paths below the external storage root. Each
 * bean records every listed file with its length and the summed size. The result follows scan
 * order and is handed to the listener in onPostExecute.
 */
package com.obsavex.clear.ui.clean;

import android.os.AsyncTask;
import android.os.Environment;

import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LoadShortVideoTask extends AsyncTask<Void, Void, List<VideoBean>> {
    /**
     * Keyed by app title in insertion order; a second scan with the same title would replace the
     * first entry.
     */
    private LinkedHashMap<String, List<FileBean>> videos = new LinkedHashMap<>();
    private List<VideoBean> videoBeans = new ArrayList<>();
    private LoadShorVideoLintener loadShorVideoLintener;

    @Override
    protected List<VideoBean> doInBackground(Void... voids) {
        List<File> allFiles = new ArrayList<>();
        // a.火山短视频 下载路径   /storage/emulated/0/Android/data/com.ss.android.ugc.live/cache/video/
        String path = "/storage/emulated/0/Android/data/com.ss.android.ugc.live/cache/video";
        List<File> fileList2 = FileUtils.listFilesInDir(path);
        // A null listing skips that app entirely, so no group is created for it.
        if (fileList2 != null) {
            allFiles.addAll(fileList2);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            for (File file : fileList2) {
                long length = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, length));
                // The length is added per file. For example, files of 100 and 250 bytes give a
                // group size of 350.
                size += length;
            }
            VideoBean videoBean = new VideoBean();
            videoBean.title = "火山小视频";
            videoBean.fileBeanList = fileBeans;
            videoBean.size = size;
            videos.put("火山小视频", fileBeans);
            // An empty folder, or one whose files all have length 0, is recorded in the map but
            // left out of the result.
            if (size != 0) {
                videoBeans.add(videoBean);
            }
        }
        //  b.微视 下载路径  /storage/emulated/0/Android/data/com.tencent.weishi/cache/video_cache/local/
        String path1 = "/storage/emulated/0/Android/data/com.tencent.weishi/cache/video_cache/local/";
        List<File> fileList3 = FileUtils.listFilesInDir(path1);
        if (fileList3 != null) {
            allFiles.addAll(fileList3);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            for (File file : fileList3) {
                long length = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, length));
                size += length;
            }
            VideoBean videoBean = new VideoBean();
            videoBean.title = "威视";
            videoBean.fileBeanList = fileBeans;
            videoBean.size = size;
            videos.put("威视", fileBeans);
            if (size != 0) {
                videoBeans.add(videoBean);
            }
        }

        // The root ends with a separator, so each folder below is added without a leading slash.
        String rootPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
        // 优酷  /youku/playercache/adcache/uplay/
        String path3 = rootPath + "youku/playercache/adcache/uplay/";
        findVideo("优酷", path3, allFiles);

        //全民小视频    Android/data/com.baidu.minivideo/cache/video/
        String path9 = rootPath + "Android/data/com.baidu.minivideo/cache/video/";
        findVideo("全民小视频", path9, allFiles);

        //UC浏览器    UCDownloads/video/.apolloCache/
        String path8 = rootPath + "UCDownloads/video/.apolloCache/";
        findVideo("UC浏览器", path8, allFiles);

        //好看视频    /Android/data/com.baidu.haokan/cache/video/
        String path7 = rootPath + "Android/data/com.baidu.haokan/cache/video/";
        findVideo("好看视频", path7, allFiles);

        // 抖音极速版    /Android/data/com.ss.android.ugc.aweme.lite/cache/video/cache/
        String path4 = rootPath + "Android/data/com.ss.android.ugc.aweme.lite/cache/video/cache/";
        findVideo("抖音极速版", path4, allFiles);

        // 淘宝 Android/data/com.taobao.taobao/cache/video-cache/
        String path5 = rootPath + "Android/data/com.taobao.taobao/cache/video-cache/";
        findVideo("淘宝", path5, allFiles);

        // 闲鱼   /Android/data/com.taobao.idlefish/cache/video-cache/
        String path6 = rootPath + "Android/data/com.taobao.idlefish/cache/video-cache/";
        findVideo("闲鱼", path6, allFiles);

        //火山极速版   /storage/emulated/0/Android/data/com.ss.android.ugc.livelite/cache/video/
        String path10 = rootPath + "Android/data/com.ss.android.ugc.livelite/cache/video/";
        findVideo("火山极速版", path10, allFiles);

        return videoBeans;
    }

    /**
     * Scans one app's folder the same way as the two inline blocks above. It adds all listed files
     * to allFiles and records a group only if its total is nonzero.
     */
    private void findVideo(String app, String path, List<File> allFiles) {
        List<File> fileList = FileUtils.listFilesInDir(path);
        if (fileList != null) {
            allFiles.addAll(fileList);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            for (File file : fileList) {
                long length = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, length));
                size += length;
            }
            VideoBean videoBean = new VideoBean();
            videoBean.title = app;
            videoBean.fileBeanList = fileBeans;
            videoBean.size = size;
            // The map entry is written even when the group is later left out for having zero size.
            videos.put(app, fileBeans);
            if (size != 0) {
                videoBeans.add(videoBean);
            }
        }
    }

    @Override
    protected void onPostExecute(List<VideoBean> videoBeans) {
        super.onPostExecute(videoBeans);
        if (loadShorVideoLintener != null) {
            loadShorVideoLintener.onAsyncTaskFinished(videoBeans);
        }
    }

    /**
     * Set this before execution so the result reaches someone when the task completes.
     */
    public void setLoadShorVideoLintener(LoadShorVideoLintener lintener) {
        this.loadShorVideoLintener = lintener;
    }

    public interface LoadShorVideoLintener {
        void onAsyncTaskFinished(List<VideoBean> videoBeans);
    }
}
