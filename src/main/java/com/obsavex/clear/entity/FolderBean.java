package com.obsavex.clear.entity;

import java.io.File;

/**
 * A file or folder of the file browser and the document lists.
 */
public class FolderBean extends FileBean {
    public boolean isFolder;
    public int fileCounts;//子文件数量
    public boolean isDelete;

    /**
     * Reads name, size, time and, for a folder, the number of its children from disk.
     */
    public FolderBean(File file) {
        super(file, file.isDirectory() ? 0 : file.length());
        isFolder = file.isDirectory();
        if (isFolder) {
            String[] children = file.list();
            fileCounts = children == null ? 0 : children.length;
        }
    }

    public FolderBean(String path, String name, long fileSize, long lastTime) {
        this(path, name, fileSize);
        this.lastTime = lastTime;
    }

    public FolderBean(String path, String name, long fileSize) {
        this.path = path;
        this.name = name;
        this.fileSize = fileSize;
    }
}
