/*
 * Builds one TaskinfoManager per running app process, holding its memory use and, where possible,
 * its application icon. Memory comes from the process's private dirty pages. The icon is looked up
 * by treating the process name as a package name.
 */
package com.obsavex.clear.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

public class TaskInfoJinchengMananger {

    public static List<TaskinfoManager> getTaskInfos(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();


        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        List<TaskinfoManager> list = new ArrayList<TaskinfoManager>();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {

            TaskinfoManager taskinfo = new TaskinfoManager();
            String pckname = processInfo.processName;
            int pid = processInfo.pid;
            // Asks for one pid at a time, so the result array has a single element.
            Debug.MemoryInfo memoryInfo = am.getProcessMemoryInfo(new int[]{pid})[0];
            int totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
            // getTotalPrivateDirty reports kilobytes. Multiplying by 1000 turns, for example, 2048
            // kB into 2,048,000.
            taskinfo.setMemsize(totalPrivateDirty * 1000);
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pckname, 0);
                Drawable icon = applicationInfo.loadIcon(packageManager);
                taskinfo.setIcon(icon);
                applicationInfo.loadLabel(packageManager).toString();
                int flags = applicationInfo.flags;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            list.add(taskinfo);
        }

        return list;


    }
}
