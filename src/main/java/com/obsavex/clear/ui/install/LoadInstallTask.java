/*
 * Builds the list of launchable installed apps on a worker thread, appending each one to a Vector
 * and then asking AppSizeUtils for its size. Size results come back through onBackListent, which
 * writes size and occupy into the matching entry. Before Android O the loop waits on lock for each
 * result, so apps are measured one after another. Progress is published for each added app and for
 * each size result, and onPostExecute sorts the list largest first before calling
 * LoadInstallLinstener.
 */
package com.obsavex.clear.ui.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;

import com.obsavex.clear.asynctasks.OnAsyncTaskProgressUpdate;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.util.AppSizeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class LoadInstallTask extends AsyncTask<Void, Void, List<AppInfoBean>> {

    private Context mContext;
    private Vector<AppInfoBean> appInfoBeans;
    private LoadInstallLinstener loadInstallLinstener;
    private OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate;
    /**
     * This form owns a fresh Vector; the other shares the caller's Vector, so entries appear in
     * the caller's list as they are added.
     */
    public LoadInstallTask(Context context) {
        mContext = context;
        appInfoBeans = new Vector<>();
    }

    public LoadInstallTask(Context context, Vector<AppInfoBean> appInfoBeans) {
        mContext = context;
        this.appInfoBeans = appInfoBeans;
    }

    @Override
    protected List<AppInfoBean> doInBackground(Void... voids) {
        AppInfoBean appInfoBean;
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        // Only packages with a launcher activity are kept; any other installed package is skipped.
        Set<String> packageNames = new HashSet<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            packageNames.add(resolveInfo.activityInfo.packageName);
        }
        //设置监听
        AppSizeUtils.getInstance().setDatasListent(onBackListent);
        // The size listener is set on the shared AppSizeUtils instance just above, before this
        // loop makes any request; lock is held for the whole loop and, before O, is released only
        // inside wait().
        synchronized (lock) {

            for (PackageInfo packageInfo : packageInfos) {
                //是否取消
                if (isCancelled()) {
                    break;
                }

                if (!packageNames.contains(packageInfo.packageName)) {
                    continue;
                }

                //填充数据
                appInfoBean = new AppInfoBean();
                appInfoBean.packageName = packageInfo.packageName;
                appInfoBean.name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                appInfoBean.icon = packageInfo.applicationInfo.loadIcon(packageManager);
                // The entry is added and shown before its size is known; backData fills in size
                // and occupy later.
                appInfoBeans.add(appInfoBean);
                publishProgress();
                AppSizeUtils.getInstance().init(mContext, appInfoBean.packageName);

                // Before O the worker blocks until backData notifies, so size requests go one
                // after another; from O on, the loop moves on at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //等待数据
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appInfoBeans;
    }

    /**
     * Not called after a cancel, because AsyncTask then calls onCancelled, so the finish listener
     * hears only about loads that completed.
     */
    @Override
    protected void onPostExecute(List<AppInfoBean> appInfoBeans) {
        super.onPostExecute(appInfoBeans);
        //排序
        Collections.sort(appInfoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean appInfoBean, AppInfoBean other) {
                // Descending by size: sizes 10 and 30 give 10 - 30 = -20, so compare returns 1 and
                // the entry with 30 comes first.
                final long result = appInfoBean.size - other.size;
                if (result < 0) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        if (loadInstallLinstener != null) {
            loadInstallLinstener.onAsyncTaskFinished(appInfoBeans);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (onAsyncTaskProgressUpdate != null) {
            onAsyncTaskProgressUpdate.onProgressUpdate();
        }
    }

    public void setLoadInstallLinstener(LoadInstallLinstener loadInstallLinstener) {
        this.loadInstallLinstener = loadInstallLinstener;
    }

    public void setOnAsyncTaskProgressUpdate(OnAsyncTaskProgressUpdate onAsyncTaskProgressUpdate) {
        this.onAsyncTaskProgressUpdate = onAsyncTaskProgressUpdate;
    }

    public interface LoadInstallLinstener {
        void onAsyncTaskFinished(List<AppInfoBean> appInfoBeans);
    }

    /****
     * 获取数据监听
     */
    private Object lock = new Object();
    private AppSizeUtils.OnBackListent onBackListent = new AppSizeUtils.OnBackListent() {
        @Override
        public void backData(long ignored, long occupy, long size,String packageName) {
            // Taking lock makes notify legal, and the waiting worker resumes only after this block
            // ends; the first value is ignored, and each entry with a matching name is updated and
            // published again.
            synchronized (lock) {
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    lock.notify();
                }
            for (AppInfoBean b : appInfoBeans) {
                if (b.packageName.equals(packageName)) {
                    b.size = size;
                    b.occupy = occupy;
                    publishProgress();
                }
            }
            }
        }
    };
}
