package com.obsavex.clear.entity;

import java.io.File;

/**
 * A file shown in a list: path, name, size in bytes, last modified time and its tick.
 */
public class FileBean {
    public String path;
    public String name;
    public long fileSize;//字节
    public long lastTime;//最后修改时间
    public boolean isSelect;

    public FileBean() {
    }

    public FileBean(File file, long fileSize) {
        this.path = file.getPath();
        this.name = file.getName();
        this.fileSize = fileSize;
        this.lastTime = file.lastModified();
    }
}
