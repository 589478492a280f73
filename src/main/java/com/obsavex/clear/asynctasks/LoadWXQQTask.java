package com.obsavex.clear.asynctasks;

import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.ui.clean.LoadWXTask;
import com.obsavex.clear.ui.filebrowser.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache scan behind the WeChat (type 1) and QQ (type 2) clean screens. Type 1 is the WeChat scan
 * of LoadWXTask; type 2 measures the QQ and TIM folders under tencent, one ClearBean per row of
 * ClearQQActivity: type1 junk (log), type2 head icons, type3 QQ space, type4 temporary cache
 * (diskcache), type5 short videos.
 */
public class LoadWXQQTask extends LoadWXTask {

    private int type;
    private LoadLintener loadLintener;

    public LoadWXQQTask(int type) {
        this.type = type;
    }

    @Override
    protected List<ClearBean> doInBackground(Void... voids) {
        if (type != 2) {
            return super.doInBackground(voids);
        }
        List<ClearBean> clearBeanList = new ArrayList<>();
        String root = FileHelper.getSDPath() + File.separator + "tencent" + File.separator;
        String[] apps = new String[]{root + "MobileQQ", root + "Tim"};
        find(paths(apps, "log"), ClearBean.CleanType.type1, clearBeanList);
        find(paths(apps, "head"), ClearBean.CleanType.type2, clearBeanList);
        find(paths(apps, "qzone"), ClearBean.CleanType.type3, clearBeanList);
        find(paths(apps, "diskcache"), ClearBean.CleanType.type4, clearBeanList);
        find(paths(apps, "shortvideo"), ClearBean.CleanType.type5, clearBeanList);
        return clearBeanList;
    }

    private String[] paths(String[] apps, String folder) {
        String[] paths = new String[apps.length];
        for (int i = 0; i < apps.length; i++) {
            paths[i] = apps[i] + File.separator + folder;
        }
        return paths;
    }

    @Override
    protected void onPostExecute(List<ClearBean> clearBeans) {
        if (loadLintener != null) {
            loadLintener.onAsyncTaskFinished(clearBeans);
        }
    }

    @Override
    public void removeListener() {
        loadLintener = null;
    }

    public void setLoadLintener(LoadLintener loadLintener) {
        this.loadLintener = loadLintener;
    }

    public interface LoadLintener {
        void onAsyncTaskFinished(List<ClearBean> result);
    }
}
