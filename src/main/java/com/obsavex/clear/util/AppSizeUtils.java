package com.obsavex.clear.util;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

/**
 * Measures the app size and the data size of one installed package. From API 26 it asks
 * StorageStatsManager (this needs usage access) and answers at once; before that it calls the
 * hidden PackageManager.getPackageSizeInfo by reflection and answers from the binder callback.
 * Every call to init ends in exactly one backData call, with zeros when the sizes can't be read.
 */
public class AppSizeUtils {

    private static AppSizeUtils instance;
    private OnBackListent datasListent;

    public static synchronized AppSizeUtils getInstance() {
        if (instance == null) {
            instance = new AppSizeUtils();
        }
        return instance;
    }

    public void setDatasListent(OnBackListent datasListent) {
        this.datasListent = datasListent;
    }

    public void init(Context context, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSizeO(context, packageName);
        } else {
            getSize(context, packageName);
        }
    }

    private void getSizeO(Context context, String packageName) {
        long cache = 0, data = 0, app = 0;
        try {
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            cache = stats.getCacheBytes();
            data = stats.getDataBytes();
            app = stats.getAppBytes();
        } catch (Exception e) {
            LogcatUtil.e(packageName + " " + e);
        }
        back(cache, data, app, packageName);
    }

    private void getSize(Context context, final String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    if (succeeded && stats != null) {
                        back(stats.cacheSize, stats.dataSize, stats.codeSize, packageName);
                    } else {
                        back(0, 0, 0, packageName);
                    }
                }
            });
        } catch (Exception e) {
            LogcatUtil.e(packageName + " " + e);
            // Answered from another thread, as the binder callback would be: a caller that waits
            // for the answer after init returns still gets it.
            new Thread() {
                @Override
                public void run() {
                    back(0, 0, 0, packageName);
                }
            }.start();
        }
    }

    private void back(long cacheSize, long dataSize, long appSize, String packageName) {
        if (datasListent != null) {
            datasListent.backData(cacheSize, dataSize, appSize, packageName);
        }
    }

    public interface OnBackListent {
        /**
         * Sizes in bytes: cache, data (cache included) and the app itself.
         */
        void backData(long cacheSize, long dataSize, long appSize, String packageName);
    }
}
