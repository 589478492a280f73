package com.obsavex.clear.adapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An image category (cache, screenshots, old photos, all by folder), passed between the image
 * screens in an intent.
 */
public class ImageItem implements Serializable {
    public String title;
    public String desc;
    public long size;//字节
    public ArrayList<LayoutElementParcelable> eles = new ArrayList<>();
    /**
     * Images by folder; set on the "all" category only.
     */
    public HashMap<String, ArrayList<LayoutElementParcelable>> imageClass;

    public ImageItem(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
