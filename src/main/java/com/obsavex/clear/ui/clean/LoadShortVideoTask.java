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

/**
 * Scans fixed cache folders of several apps. It returns one VideoBean per app whose files add up
 * to more than zero bytes.
 */
public class LoadShortVideoTask extends AsyncTask<Void, Void, List<VideoBean>> {
    /**
     * Keyed by app title in scan order. It is filled for every folder that lists, even empty ones,
     * but it is not returned.
     */
    private LinkedHashMap<String, List<FileBean>> videos = new LinkedHashMap<>();
    /**
     * Output list. Its order follows the scan order below.
     */
    private List<VideoBean> videoBeans = new ArrayList<>();
    private LoadShorVideoLintener loadShorVideoLintener;

    @Override
    protected List<VideoBean> doInBackground(Void... voids) {
        // Collects every listed file across all apps. It is not returned.
        List<File> fileList0 = new ArrayList<>();
        // a.火山短视频 下载路径   /storage/emulated/0/Android/data/com.ss.android.ugc.live/cache/video/
        String path = "/storage/emulated/0/Android/data/com.ss.android.ugc.live/cache/video";
        List<File> fileList2 = FileUtils.listFilesInDir(path);
        // A null listing skips the app entirely. An empty listing builds a group with size 0,
        // which is then dropped.
        if (fileList2 != null) {
            fileList0.addAll(fileList2);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            // Sums the lengths of the files; for example, files of 3 MB and 5 MB give a group size
            // of 8 MB.
            for (File file : fileList2) {
                long m2 = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, m2));
                size += m2;
            }
            VideoBean videoBean = new VideoBean();
            videoBean.title = "火山小视频";
            videoBean.fileBeanList = fileBeans;
            videoBean.size = size;
            videos.put("火山小视频", fileBeans);
            // Groups that total zero bytes are left out, so the screen shows no empty rows.
            if (size != 0) {
                videoBeans.add(videoBean);
            }
        }
        //  b.微视 下载路径  /storage/emulated/0/Android/data/com.tencent.weishi/cache/video_cache/local/
        String path1 = "/storage/emulated/0/Android/data/com.tencent.weishi/cache/video_cache/local/";
        List<File> fileList3 = FileUtils.listFilesInDir(path1);
        if (fileList3 != null) {
            fileList0.addAll(fileList3);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            for (File file : fileList3) {
                long m2 = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, m2));
                size += m2;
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

        // The trailing separator lets the relative paths below be appended directly.
        String path2 = Environment.getExternalStorageDirectory().getPath() + File.separator;
        // 优酷  /youku/playercache/adcache/uplay/
        String path3 = path2 + "youku/playercache/adcache/uplay/";
        findVideo("优酷", path3, fileList0);

        //全民小视频    Android/data/com.baidu.minivideo/cache/video/
        String path9 = path2 + "Android/data/com.baidu.minivideo/cache/video/";
        findVideo("全民小视频", path9, fileList0);

        //UC浏览器    UCDownloads/video/.apolloCache/
        String path8 = path2 + "UCDownloads/video/.apolloCache/";
        findVideo("UC浏览器", path8, fileList0);

        //好看视频    /Android/data/com.baidu.haokan/cache/video/
        String path7 = path2 + "Android/data/com.baidu.haokan/cache/video/";
        findVideo("好看视频", path7, fileList0);

        // 抖音极速版    /Android/data/com.ss.android.ugc.aweme.lite/cache/video/cache/
        String path4 = path2 + "Android/data/com.ss.android.ugc.aweme.lite/cache/video/cache/";
        findVideo("抖音极速版", path4, fileList0);

        // 淘宝 Android/data/com.taobao.taobao/cache/video-cache/
        String path5 = path2 + "Android/data/com.taobao.taobao/cache/video-cache/";
        findVideo("淘宝", path5, fileList0);

        // 闲鱼   /Android/data/com.taobao.idlefish/cache/video-cache/
        String path6 = path2 + "Android/data/com.taobao.idlefish/cache/video-cache/";
        findVideo("闲鱼", path6, fileList0);

        //火山极速版   /storage/emulated/0/Android/data/com.ss.android.ugc.livelite/cache/video/
        String path10 = path2 + "Android/data/com.ss.android.ugc.livelite/cache/video/";
        findVideo("火山极速版", path10, fileList0);

        return videoBeans;
    }

    /**
     * Scans one app's folder the same way as the two inline blocks above. It adds all listed files
     * to fileList0 and records a group only if its total is nonzero.
     */
    private void findVideo(String app, String path, List<File> fileList0) {
        List<File> fileList = FileUtils.listFilesInDir(path);
        if (fileList != null) {
            fileList0.addAll(fileList);
            List<FileBean> fileBeans = new ArrayList<>();
            long size = 0;
            for (File file : fileList) {
                long m = FileUtils.getFileLength(file);
                fileBeans.add(new FileBean(file, m));
                size += m;
            }
            VideoBean videoBean = new VideoBean();
            videoBean.title = app;
            videoBean.fileBeanList = fileBeans;
            videoBean.size = size;
            videos.put(app, fileBeans);
            if (size != 0) {
                videoBeans.add(videoBean);
            }
        }
    }

    @Override
    protected void onPostExecute(List<VideoBean> videoBeans) {
        // Runs on the main thread. If no listener is set, the result is dropped.
        super.onPostExecute(videoBeans);
        if (loadShorVideoLintener != null) {
            loadShorVideoLintener.onAsyncTaskFinished(videoBeans);
        }
    }

    public void setLoadWXLintener(LoadShorVideoLintener lintener) {
        this.loadShorVideoLintener = lintener;
    }

    public interface LoadShorVideoLintener {
        void onAsyncTaskFinished(List<VideoBean> videoBeans);
    }
}
