/*
 * Reads system-wide figures from ActivityManager: the number of running app processes, and the
 * available and total memory reported by getMemoryInfo. Each call fetches a fresh snapshot, so
 * consecutive calls can disagree. Both memory values are in bytes.
 */
package com.obsavex.clear.ui;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemjinchengManagerfoUtils {
    /**
     * 获取运行进程的数量
     */
    public static int getRunningProgressCount(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        // The count covers only the processes that getRunningAppProcesses lists for this caller.
        return processInfoList.size();
    }


    /**
     * 内存：  可用内存，总共内存
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem is memory currently free to apps, in bytes.
        return outInfo.availMem;
    }

    public static long totalMemory(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // totalMem is the total memory the kernel can reach, in bytes, from the same kind of
        // snapshot as availMem.
        return outInfo.totalMem;
    }


}
