/*
 * Holds one app's display data (package name, icon, label, size in bytes, occupied size) and a
 * selection flag. The two filled constructors cover the icon-and-size case and the
 * package-and-name case, and toString turns both sizes into readable units through
 * UnitConversionUtil.autoConversion2.
 */
package com.obsavex.clear.entity;

import android.graphics.drawable.Drawable;

import com.obsavex.clear.util.UnitConversionUtil;

/**
 *
 * 应用信息封装类
 *
 */
public class AppInfoBean {
    public String packageName;
    public Drawable icon;
    public String name;
    public long size;//字节
    public long occupy;//占用
    public boolean isSelect;

    public AppInfoBean(Drawable icon, String name, long size) {
        this.icon = icon;
        this.name = name;
        this.size = size;
    }

    /**
     * Leaves icon null and size and occupy at zero; WhiteListDao's add and remove read only name
     * and packageName from this form.
     */
    public AppInfoBean(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public AppInfoBean() {
    }

    @Override
    public String toString() {
        return "AppInfoBean{" +
                "packageName=" + packageName +
               "icon=" + icon +
                ", name='" + name + '\'' +
                ", size=" + UnitConversionUtil.autoConversion2(size) +
                ", occupy=" + UnitConversionUtil.autoConversion2(occupy) +
                ", isSelect=" + isSelect +
                '}';
    }
}
