package com.obsavex.clear.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The paths to clean and their total size in bytes, handed to the clear screens.
 */
public class AllClearBean implements Serializable {
    public List<String> filePath = new ArrayList<>();
    public long size;//字节
}
