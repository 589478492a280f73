/*
 * Lists one folder on a background thread through the parent task, turns each File into a
 * FolderBean there, and hands the beans to its own listener on the main thread. The parent's
 * listener, if set, gets the File list first.
 */
package com.obsavex.clear.ui.filebrowser;

import com.obsavex.clear.entity.FolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder listing of LoadSDFilesListTask (folders first, then files, each by name), delivered
 * as FolderBeans built the way FileHelper.getFiles builds them.
 */
public class OldLoadFilesListTask extends LoadSDFilesListTask {

    private LoadFilesListListener loadFilesListListener;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * list is complete when read.
     */
    private final List<FolderBean> folderBeans = new ArrayList<>();

    /**
     * @param path 目录路径
     */
    public OldLoadFilesListTask(String path) {
        super(path);
    }

    @Override
    protected List<File> doInBackground(Void... params) {
        List<File> fileList = super.doInBackground(params);
        for (File file : fileList) {
            // On cancel it stops building beans; AsyncTask then calls onCancelled, not
            // onPostExecute, so the partial list is not delivered.
            if (isCancelled()) {
                break;
            }
            // Each bean reads size, time and child count from disk, which is why this runs off the
            // main thread.
            folderBeans.add(new FolderBean(file));
        }
        return fileList;
    }

    @Override
    protected void onPostExecute(List<File> fileList) {
        super.onPostExecute(fileList);
        // Null when no listener was set or removeListener already ran.
        if (loadFilesListListener != null) {
            loadFilesListListener.onAsyncTaskFinished(folderBeans);
        }
    }

    public void setLoadFilesListListener(LoadFilesListListener loadFilesListListener) {
        this.loadFilesListListener = loadFilesListListener;
    }

    @Override
    public void removeListener() {
        super.removeListener();
        loadFilesListListener = null;
    }

    public interface LoadFilesListListener {
        void onAsyncTaskFinished(List<FolderBean> fileBeanList);
    }
}
