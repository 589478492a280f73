/*
 * Scans rule files bundled in the assets and sums the sizes of the external-storage paths they
 * point to. getText starts a background thread and returns the LiveData at once, holding a fixed
 * text. The thread empties the seven mode lists, and findAssetsFileList walks the "rules" asset
 * folder and fills them with (storage path, Rules) pairs. The thread then logs the total size and
 * the size of each of modes 0 to 4. The lists are shared between calls, so the thread holds the
 * view model's monitor while it clears and refills them.
 */
package com.obsavex.clear.ui.home;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Environment;
import android.util.Pair;

import com.obsavex.clear.entity.Rules;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.JsonUtil;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;
    /**
     * Holds pairs for rules with mode 0; pairs1 to pairs6 hold modes 1 to 6 in the same way.
     */
    private List<Pair> pairs0 = new ArrayList<>();
    private List<Pair> pairs1 = new ArrayList<>();
    private List<Pair> pairs2 = new ArrayList<>();
    private List<Pair> pairs3 = new ArrayList<>();
    private List<Pair> pairs4 = new ArrayList<>();
    private List<Pair> pairs5 = new ArrayList<>();
    private List<Pair> pairs6 = new ArrayList<>();
    private String folderFlag = "FOLDER.";
    /**
     * Name prefixes removed from rule file names when building a storage path; folderFlag equals
     * the first entry.
     */
    private String[] folderFlags = new String[]{"FOLDER.", "FILE."};

    public HomeViewModel()
    {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        // Starts the scan off the calling thread; mText is returned before any result exists and
        // the scan never changes it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One scan at a time: a second call waits, as both clear and fill the same lists.
                synchronized (HomeViewModel.this) {
                final List<String> fileList = new ArrayList<>();
                final List<String> dirList = new ArrayList<>();
                clearPairs();
                findAssetsFileList("rules", fileList, dirList);
                LogcatUtil.d("文件数量"+fileList.size());
                long folderSize = 0;
                for(String filePath :dirList)
                {
                    folderSize += FileUtils.getDirLength(filePath);
                }
                LogcatUtil.d("总的文件大小:"+folderSize);
                // Integer division truncates at each step; 5,000,000,000 bytes logs as 4,882,812,
                // then 4,768, then 4.
                folderSize = folderSize/1024;
                LogcatUtil.d("总的文件大小:"+folderSize);
                folderSize = folderSize/1024;
                LogcatUtil.d("总的文件大小:"+folderSize);
                folderSize = folderSize/1024;
                LogcatUtil.d("总的文件大小:"+folderSize);
                // Reset so each mode's sum starts from zero; pair.first is the storage path stored
                // by findAssetsFileList.
                folderSize = 0;
                for (Pair pair: pairs0) {
                    folderSize += FileUtils.getDirLength(pair.first.toString());
                }
                LogcatUtil.d("未指定："+folderSize/1024/1024);
                folderSize = 0;
                for (Pair pair: pairs1) {
                    folderSize += FileUtils.getDirLength(pair.first.toString());
                }
                LogcatUtil.d("应用缓存："+folderSize/1024/1024);
                folderSize = 0;
                for (Pair pair: pairs2) {
                    folderSize += FileUtils.getDirLength(pair.first.toString());
                }
                LogcatUtil.d("应用日志："+folderSize/1024/1024);
                folderSize = 0;
                for (Pair pair: pairs3) {
                    folderSize += FileUtils.getDirLength(pair.first.toString());
                }
                LogcatUtil.d("应用广告："+folderSize/1024/1024);

                folderSize = 0;
                for (Pair pair: pairs4) {
                    folderSize += FileUtils.getDirLength(pair.first.toString());
                }
                LogcatUtil.d("卸载残留："+folderSize/1024/1024);
                }
            }

        }).start();

        return mText;
    }
    private void clearPairs()
    {
        pairs0.clear();
        pairs1.clear();
        pairs2.clear();
        pairs3.clear();
        pairs4.clear();
        pairs5.clear();
        pairs6.clear();
    }
    // Walks the rule files in assets; each rule file name maps to a path on external storage,
    // and rules whose path exists are grouped by their mode.
    public void findAssetsFileList(String assetsPath,List<String> fileList,List<String> dirList)
    {
        String[] files = ResourceUtils.listAssets(assetsPath);
        // Any entry whose name lacks ".json" is taken as a subfolder and searched recursively.
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            if (file.contains(".json")) {
                file = assetsPath + File.separator + file;
                String json = ResourceUtils.readAssets2String(file);
                Rules rules = JsonUtil.getInstance().fromJson(json, Rules.class);
                // replace removes every occurrence, not only a prefix. For example,
                // "rules/FOLDER.tencent.json" becomes "/FOLDER.tencent.json", then
                // "/tencent.json", then "/tencent", and finally the external storage root plus
                // "/tencent".
                file = file.replace("rules","");
                for (String flag:folderFlags
                     ) {
                    file = file.replace(flag,"");
                }
                file = file.replace(".json","");
                file = Environment.getExternalStorageDirectory()+file;
                if(new File(file).exists())
                {
                    // Records the asset path built from the unmodified name, next to the resolved
                    // storage path in dirList.
                    fileList.add(assetsPath + File.separator + files[i]);
                    dirList.add(file);
                    // A mode outside 0 to 6 matches no case, so the rule still counts in fileList
                    // and dirList but joins no group.
                    switch (rules.mode)
                    {
                        case 0:
                        {
                            pairs0.add(new Pair<>(file,rules));
                            break;
                        }
                        case 1:
                        {
                            pairs1.add(new Pair<>(file,rules));
                            break;
                        }
                        case 2:
                        {
                            pairs2.add(new Pair<>(file,rules));
                            break;
                        }
                        case 3:
                        {
                            pairs3.add(new Pair<>(file,rules));
                            break;
                        }
                        case 4:
                        {
                            pairs4.add(new Pair<>(file,rules));
                            break;
                        }
                        case 5:
                        {
                            pairs5.add(new Pair<>(file,rules));
                            break;
                        }
                        case 6:
                        {
                            pairs6.add(new Pair<>(file,rules));
                            break;
                        }
                    }
                }
            } else {
                findAssetsFileList(assetsPath + File.separator + files[i], fileList,dirList);
            }
        }
    }
    /**
     * Adds up file lengths recursively. listFiles gives null for a path that is not a readable
     * directory, so the length access throws, the catch swallows it, and the size gathered so far
     * is returned (0 for a missing path).
     */
    private long getFolderSize(String path){
        File file = new File(path);
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i].getPath());
                }
                else
                {
                    size = size + fileList[i].length();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return size;
    }
    public String getFileName(String str)
    {
        // Accepts only names that start with "FOLDER." or "FILE."; any other name gives an empty
        // string.
        if(str.indexOf(folderFlag)==0||str.indexOf(folderFlags[0])==0||str.indexOf(folderFlags[1])==0) {
            if(folderFlags.length>0) {
                // Removes whichever prefix matched. For example, "FILE.log.json" becomes
                // "log.json", then "log", and finally the storage root plus "/log".
                str = str.substring(str.indexOf(folderFlags[0]) == 0 ? folderFlags[0].length() : folderFlags[1].length());
                if (str.indexOf(".json") != -1) {
                    str = str.replace(".json","");
                }
                str = Environment.getExternalStorageDirectory() + File.separator + str;
                LogcatUtil.d(str);
                return str;
            }
        }
        return "";
    }
    /**
     * Recursively adds the full path of every regular file under dir; a missing path or a plain
     * file adds nothing.
     */
    public static void findFileList(File dir,List<String> fileList) {
        if(dir.exists()) { //判断文件是否存在
            if(dir.isDirectory()) { //是否是目录
                String[] children = dir.list();
                for(int i = 0;i < children.length;i++) {
                    File file = new File(dir, children[i]);
                    if(file.isFile()) {
                        fileList.add(dir+File.separator+file.getName());
                    }
                    else {
                        // Anything that is not a regular file, normally a subdirectory, is
                        // descended into.
                        findFileList(file,fileList);
                    }
                }
            }
        }
    }
}
