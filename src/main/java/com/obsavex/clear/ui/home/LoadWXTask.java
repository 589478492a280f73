/*
 * Measures several cache categories under a fixed folder tree on the SD card path, off the main
 * thread, and reports one ClearBean per category with its paths and total size. doInBackground
 * calls find for type1, type2, type5, type3 and type4 in that order, so the result list follows
 * that order. Account subfolders with hex names are scanned to gather brandicon folders, emoji
 * files and sns folders. Of the sns folders, only the most recently modified is measured.
 * removeListener clears the listener so a late result is dropped.
 */
package com.obsavex.clear.ui.home;

import android.os.AsyncTask;

import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.ui.filebrowser.FileHelper;
import com.obsavex.clear.ui.manager.RemoveListener;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.StringUtils;
import com.obsavex.clear.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadWXTask extends AsyncTask<Void, Void, List<ClearBean>> implements RemoveListener {


    @Override
    protected List<ClearBean> doInBackground(Void... voids) {
        List<ClearBean> clearBeanList = new ArrayList<>();
        long[] size = new long[5];
        // Missing folders add zero to the total but stay listed in the bean's filePath.
        find(new String[]{FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "diskcache",
                        FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "CheckResUpdate",

                },
                ClearBean.CleanType.type1, clearBeanList);


        List<String> brandIcons = new ArrayList<>();
        List<File> snsFiles = new ArrayList<>();
        List<String> smileys = new ArrayList<>();


        File wechatMessagePath = new File(FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg");
        // listFiles returns null when the folder can't be listed, so it is checked first.
        if (wechatMessagePath.exists() && wechatMessagePath.listFiles() != null) {
            for (File accountFile : wechatMessagePath.listFiles()) {
                String accountFileName = accountFile.getName();
                // Only subfolders whose name is a hex number are treated as account folders; all
                // other entries are skipped.
                if (!StringUtils.isHexNumber(accountFileName)) {
                    //不符合
                    continue;
                }

                File brandiconFile = new File(accountFile.getPath() + File.separator + "brandicon");
                if (brandiconFile.isDirectory()) {
                    FileUtils.getDirLength(brandiconFile);
                    brandIcons.add(brandiconFile.getPath());
                }

                File snsFile = new File(accountFile.getPath() + File.separator + "sns");
                if (snsFile.isDirectory()) {
                    snsFiles.add(snsFile);
                }

                File smileyFile = new File(accountFile.getPath() + File.separator + "emoji");
                if (smileyFile.exists() && smileyFile.listFiles() != null) {
                    for (File children : smileyFile.listFiles()) {
                        // Skips nested folders and any file whose name contains the excluded
                        // prefix. Only plain emoji files are counted.
                        if (children.isDirectory() || children.getName().contains("com.tencent")) {
                            continue;
                        }
                        FileUtils.getFileLength(children);
                        smileys.add(children.getPath());
                    }
                }
            }

        }
        // When no account folders match, these arrays are empty, and find still adds a zero-size
        // bean with no paths.
        find(brandIcons.toArray(new String[brandIcons.size()]), ClearBean.CleanType.type2, clearBeanList);
        find(smileys.toArray(new String[smileys.size()]), ClearBean.CleanType.type5, clearBeanList);


        // Sorts oldest first. The comparator returns the sign of the long difference instead of
        // casting it to int, which could wrap for gaps above about 2.1 billion ms.
        Collections.sort(snsFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        for (File snsFile : snsFiles) {

            LogcatUtil.d(snsFile.getParent()+" "+snsFile.lastModified() + " " + TimeUtils.format(snsFile.lastModified()));
        }
        long length = 0;
        String[] strings = null;
        // After the ascending sort, the last entry is the newest sns folder. With none found,
        // strings stays null and find adds no type3 bean at all.
        if (snsFiles.size() != 0) {
            String path = snsFiles.get(snsFiles.size() - 1).getPath();
            length = FileUtils.getDirLength(path);
            strings = new String[]{path};
        }
        find(strings, ClearBean.CleanType.type3, clearBeanList);

        size[2] = length;
        size[4] = 0;
        find(new String[]{
                        FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "wxacache",
                        FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "wxafiles",
                },
                ClearBean.CleanType.type4, clearBeanList);
        return clearBeanList;
    }

    /**
     * Returns without adding anything for null dirs. Otherwise it always adds exactly one bean,
     * even when the total is zero. Folders are measured with getDirLength and plain files with
     * getFileLength. For example, a 10 MB folder plus a missing path gives size 10 MB with both
     * paths in filePath.
     */
    private void find(String[] dirs, ClearBean.CleanType cleanType, List<ClearBean> clearBeanList) {
        if (dirs == null) {
            return;
        }
        long size = 0;
        for (String dir : dirs) {
            File file = new File(dir);
            if (file.exists()) {
                if (file.isDirectory()) {
                    size += FileUtils.getDirLength(file);
                } else {
                    size += FileUtils.getFileLength(file);
                }
            }
        }
        ClearBean clearBean = new ClearBean();
        clearBean.clearType = cleanType;
        clearBean.size = size;
        clearBean.filePath = Arrays.asList(dirs);
        clearBeanList.add(clearBean);
    }

    @Override
    protected void onPostExecute(List<ClearBean> list) {
        super.onPostExecute(list);
        // Runs on the main thread. After removeListener the listener is null and the list is
        // dropped.
        if (loadWXLintener != null) {
            loadWXLintener.onAsyncTaskFinished(list);
        }
    }

    private LoadWXLintener loadWXLintener;

    public void setLoadWXLintener(LoadWXLintener loadWXLintener) {
        this.loadWXLintener = loadWXLintener;
    }

    @Override
    public void removeListener() {
        loadWXLintener = null;
    }

    public interface LoadWXLintener {
        public void onAsyncTaskFinished(List<ClearBean> clearBeanList);

        public void onAsyncTaskFinished(long[] size);
    }
}
