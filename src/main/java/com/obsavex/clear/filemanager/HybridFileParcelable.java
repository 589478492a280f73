package com.obsavex.clear.filemanager;

import com.obsavex.clear.util.OpenMode;

/**
 * A file as the file lists read it: path, name, permission letters, date, size (-1 when unknown)
 * and whether it is a folder. Built by {@link RootHelper#generateBaseFile}.
 */
public class HybridFileParcelable {
    private String path;
    private String name;
    private String permission;
    private long date;
    private long size;
    private boolean isDirectory;
    private OpenMode mode;

    public HybridFileParcelable(String path, String permission, long date, long size, boolean isDirectory) {
        this.path = path;
        this.permission = permission;
        this.date = date;
        this.size = size;
        this.isDirectory = isDirectory;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public long getDate() {
        return date;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    public void setMode(OpenMode mode) {
        this.mode = mode;
    }
}
