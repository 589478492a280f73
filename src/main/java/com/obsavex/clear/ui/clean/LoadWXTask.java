/*
 * Scans the MicroMsg directory tree under the SD path in the background and builds a list of
 * ClearBean entries, one per cleanup category, each holding a byte total and the paths behind it.
 * doInBackground gathers candidate paths and calls find once per category, in the order type1,
 * type2, type5, type3, type4. find sums the sizes of the paths that exist and appends one bean.
 * Per-account subdirectories, those whose names pass StringUtils.isHexNumber, supply the
 * brandicon, sns and emoji candidates. onPostExecute hands the list to the registered listener,
 * and removeListener drops that listener so a late result reaches nobody.
 */
package com.obsavex.clear.ui.clean;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoadWXTask extends AsyncTask<Void, Void, List<ClearBean>> implements RemoveListener {

    /**
     * Set by setLoadWXLintener and cleared by removeListener. When it is null at onPostExecute,
     * the result is dropped.
     */
    private LoadWXLintener loadWXLintener;


    @Override
    protected List<ClearBean> doInBackground(Void... voids) {
        // Beans are appended in the order find is called, so consumers see type1, type2, type5,
        // then type3 only when an sns directory was found, then type4.
        List<ClearBean> clearBeanList = new ArrayList<>();
        long[] cacheSizes = new long[5];
        Map<String, List<String>> map = new LinkedHashMap<>();

        String wxcachePath = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "diskcache";
        String wxcacheCheckResPath = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "CheckResUpdate";
        // Two cache directories are merged into one type1 entry. Paths that do not exist add no
        // size but still appear in its filePath. The mini-program cache wxacache is type4's alone.
        find(new String[]{wxcachePath, wxcacheCheckResPath}, ClearBean.CleanType.type1, clearBeanList);

        List<String> iconDirs = new ArrayList<>();
        List<File> picList = new ArrayList<>();
        List<String> emojiDirs = new ArrayList<>();
        long wxBossSayMomentsPic = 0;
        long wxMomentsPic = 0;

        String microMsgPath = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg";
        File tencentRootDir = new File(microMsgPath);
        if (tencentRootDir.exists() && tencentRootDir.listFiles() != null) {
            for (File file : tencentRootDir.listFiles()) {

                // Only entries whose names pass isHexNumber are treated as account directories,
                // and all other names are skipped.
                if (StringUtils.isHexNumber(file.getName())) {

                    // The brandicon directories of every account are merged into a single type2
                    // entry.
                    File brandIconDir = new File(file.getPath() + File.separator + "brandicon");
                    if (brandIconDir.isDirectory()) {
                        FileUtils.getDirLength(brandIconDir);
                        iconDirs.add(brandIconDir.getPath());
                    }

                    // Each account's sns directory is only a candidate. After sorting, just one of
                    // them is reported.
                    File snsDir = new File(file.getPath() + File.separator + "sns");
                    if (snsDir.isDirectory())
                        picList.add(snsDir);

                    // Only plain files directly inside emoji are collected. Subdirectories and
                    // names containing com.tencent are skipped, and each remaining file becomes
                    // its own path in the type5 entry.
                    File emojiDir = new File(file.getPath() + File.separator + "emoji");
                    if (emojiDir.exists() && emojiDir.listFiles() != null) {
                        for (File emojiFile : emojiDir.listFiles()) {
                            if (emojiFile.isDirectory())
                                continue;
                            if (emojiFile.getName().contains("com.tencent"))
                                continue;
                            FileUtils.getFileLength(emojiFile);
                            emojiDirs.add(emojiFile.getPath());
                        }
                    }
                }
            }
        }
        // find measures each path itself, so type2's size is the sum over all accounts. An empty
        // array still produces an entry with size 0.
        find(iconDirs.toArray(new String[iconDirs.size()]), ClearBean.CleanType.type2, clearBeanList);

        find(emojiDirs.toArray(new String[emojiDirs.size()]), ClearBean.CleanType.type5, clearBeanList);

        // Sorts ascending by lastModified, so the newest sns directory ends up last. The code
        // returns the sign of the long difference rather than casting it to int. For times 1000
        // and 3000 the diff is -2000, which gives -1, so the 1000 directory sorts first.
        Collections.sort(picList, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {//升序
                long diff = file.lastModified() - t1.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        for (File file : picList) {
            // Logs each candidate's account directory, its raw timestamp and its formatted time,
            // in sorted order.
            LogcatUtil.d(file.getParent() + " " + file.lastModified() + " " + TimeUtils.format(file.lastModified()));
        }

        String[] momentsPaths = null;

        // Only the most recently modified sns directory is reported. With none found, momentsPaths
        // stays null and find adds no type3 entry.
        if (picList.size() != 0) {
            String wxMomentsPath = picList.get(picList.size() - 1).getPath();
            // This local total only feeds cacheSizes[2], and find measures the same directory
            // again for the bean.
            wxMomentsPic = FileUtils.getDirLength(wxMomentsPath);
            momentsPaths = new String[]{wxMomentsPath};
        }

        find(momentsPaths, ClearBean.CleanType.type3, clearBeanList);
        cacheSizes[2] = wxMomentsPic;

        cacheSizes[4] = wxBossSayMomentsPic;

        String wxMiniProgramTempCachePath1 = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "wxacache";
        String wxMiniProgramTempFilesPath = FileHelper.getSDPath() + File.separator + "tencent" + File.separator + "MicroMsg" + File.separator + "wxafiles";
        // The cache and files directories of the mini-program area are merged into one type4
        // entry.
        find(new String[]{wxMiniProgramTempCachePath1, wxMiniProgramTempFilesPath}, ClearBean.CleanType.type4, clearBeanList);

        return clearBeanList;
    }
    /**
     * A null array adds nothing. Any other array adds exactly one bean, even when it is empty or
     * none of its paths exist, in which case the size is 0. Directories are measured with
     * getDirLength and files with getFileLength. For example, one existing 4096-byte file plus one
     * missing directory gives a size of 4096. filePath keeps every given path, missing ones
     * included, as a fixed-size list backed by the array.
     */
    protected void find(String[] filePath, ClearBean.CleanType cleanType, List<ClearBean> clearBeanList) {
        if (filePath == null)
            return;
        long length = 0L;
        for (String path : filePath) {
            File file = new File(path);
            if (file.exists()) {
                length += file.isDirectory() ? FileUtils.getDirLength(file) : FileUtils.getFileLength(file);
            }
        }
        ClearBean clearBean = new ClearBean();
        clearBean.clearType = cleanType;
        clearBean.size = length;
        clearBean.filePath = Arrays.asList(filePath);
        clearBeanList.add(clearBean);
    }

    @Override
    protected void onPostExecute(List<ClearBean> loadClearBeans) {
        super.onPostExecute(loadClearBeans);
        if (loadWXLintener != null)
            loadWXLintener.onAsyncTaskFinished(loadClearBeans);
    }

    @Override
    public void removeListener() {
        // Called through RemoveListener so a finished task no longer reaches its former listener.
        loadWXLintener = null;
    }

    public void setLoadWXLintener(LoadWXLintener loadWXLintener) {
        this.loadWXLintener = loadWXLintener;
    }

    public interface LoadWXLintener {
        void onAsyncTaskFinished(long[] cache);

        void onAsyncTaskFinished(List<ClearBean> clearBeens);
    }
}
