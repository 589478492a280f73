package com.obsavex.clear.entity;

/**
 * A file to delete or export: its index in the shown list and its path.
 */
public class DeleteBean {
    public int index;
    public String path;

    public DeleteBean(int index, String path) {
        this.index = index;
        this.path = path;
    }
}
