/*
 * Lists one directory's direct entries on a background thread and reports them to a listener on
 * the main thread, directories first and then files, each group sorted by path ignoring case. A
 * missing path, a non-directory or a null listing gives an empty list. removeListener clears the
 * listener so a finished task no longer calls back into its owner.
 */
package com.obsavex.clear.ui.filebrowser;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.obsavex.clear.ui.manager.RemoveListener;
import com.obsavex.clear.util.LogcatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加载SD卡数据
 */

public class LoadSDFilesListTask extends AsyncTask<Void, Void, List<File>> implements RemoveListener {

    private LoadFilesListListener loadFilesListListener;

    private Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            // When either side is null or has an empty name the pair is treated as o1 greater than
            // o2, whichever side it is.
            if (o1 == null || TextUtils.isEmpty(o1.getName()) || o2 == null || TextUtils.isEmpty(o2.getName())) {
                return 1;
            }

            // Upper-casing both paths makes the order ignore case: /x/apple sorts before
            // /x/Banana, which plain compareTo would reverse because 'B' is below 'a'.
            return o1.getPath().toUpperCase().compareTo(o2.getPath().toUpperCase());
        }
    };
    public String path;

    /**
     * @param path 目录路径
     */
    public LoadSDFilesListTask(String path) {
        this.path = path;
    }

    @Override
    protected List<File> doInBackground(Void... params) {
        File root = new File(path);

        //用来存放最终的结果数据
        List<File> fileList = new ArrayList<>();
        if (root == null || !root.exists() || !root.isDirectory()) {
            return fileList;
        }

        // listFiles() returns null when the directory cannot be read
        File[] children = root.listFiles();
        if (children != null) {
            fileList.addAll(Arrays.asList(children));
        }

        List<File> dirList = new ArrayList<>();
        List<File> fileList_ = new ArrayList<>();
        // Splitting before sorting keeps every directory ahead of every file, since the comparator
        // itself ignores entry type.
        for (File temp : fileList) {
            if (temp.isDirectory()) {
                dirList.add(temp);
            } else {
                fileList_.add(temp);
            }
        }

        Collections.sort(dirList, comparator);
        Collections.sort(fileList_, comparator);

        // fileList is reused as the result, e.g. [b.txt, Docs, a.txt] becomes [Docs, a.txt,
        // b.txt].
        fileList.clear();
        fileList.addAll(dirList);
        fileList.addAll(fileList_);

        return fileList;
    }

    @Override
    protected void onPostExecute(List<File> fileList) {
        super.onPostExecute(fileList);
        LogcatUtil.d("扫描根目录完成");
        // The listener may be null if none was set or removeListener cleared it, in which case the
        // result is dropped.
        if (loadFilesListListener != null) {
            loadFilesListListener.onAsyncTaskFinished(fileList);
        }

    }

    public void setLoadFilesListListener(LoadFilesListListener loadFilesListListener) {
        this.loadFilesListListener = loadFilesListListener;
    }

    @Override
    public void removeListener() {
        loadFilesListListener = null;
    }

    public interface LoadFilesListListener {
        void onAsyncTaskFinished(List<File> fileList);
    }
}
