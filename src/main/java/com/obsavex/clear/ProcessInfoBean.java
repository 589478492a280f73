/*
 * Public fields describing one process: pid, name, system flag, package, memeSize and icon.
 */
package com.obsavex.clear;

import android.graphics.drawable.Drawable;

public class ProcessInfoBean {
    public int appPid;
    public String name;
    public boolean isSystem;
    public String packageName;
    public long memeSize;
    public Drawable icon;

    public String getPackageName() {
        return packageName;
    }


}
