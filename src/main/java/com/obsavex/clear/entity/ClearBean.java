package com.obsavex.clear.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the WeChat / QQ clean list: a cache category with its paths and size.
 */
public class ClearBean {
    public String title;
    public String describe;
    public int icon;
    public CleanType clearType;
    public boolean isSelect;
    public long size;//字节
    public List<String> filePath = new ArrayList<>();

    /**
     * type0 is the summary row at the top; type1..type5 are the cache categories.
     */
    public enum CleanType {
        type0, type1, type2, type3, type4, type5
    }

    public ClearBean() {
    }

    public ClearBean(String title, String describe, int icon, CleanType clearType) {
        this.title = title;
        this.describe = describe;
        this.icon = icon;
        this.clearType = clearType;
    }

    public ClearBean(String title, String describe, int icon, CleanType clearType, boolean isSelect) {
        this(title, describe, icon, clearType);
        this.isSelect = isSelect;
    }
}
