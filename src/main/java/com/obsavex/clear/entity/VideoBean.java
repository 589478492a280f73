package com.obsavex.clear.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video cache of one app: its files and their total size.
 */
public class VideoBean {
    public String title;
    public List<FileBean> fileBeanList = new ArrayList<>();
    public long size;//字节
    public boolean isSelect;
    public boolean isVisible = true;//是否展开文件列表
}
