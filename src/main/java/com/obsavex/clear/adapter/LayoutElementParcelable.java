package com.obsavex.clear.adapter;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Serializable; icon is transient, so it is null on any copy restored from serialized form.
 */
public class LayoutElementParcelable implements Serializable {
    public final String title;              // title text for this item.
    public final String desc;               //path
    public final String permissions;        // 文件权限
    public final String size;               // 文件大小.
    public final boolean isDirectory;       // 是否是文件夹
    public final long date;                 //日期
    /**
     * size is the text the adapters display; longSize holds the size as a number.
     */
    public final long longSize;             // 文件大小.

    public transient Drawable icon; // 图标

    /**
     * Mutable selection flag; the adapters read it to choose the select or unselect icon.
     */
    public boolean isChecked = false;// 是否被选中

    public String thumbnails;  //缩略图
    
    /**
     * Class constructor, sets the passed values into the class variables.
     */
	public LayoutElementParcelable(String title, String desc, String permissions, String size, 
			boolean isDirectory, long date, long longSize) {
		this.title = title;
		this.desc = desc;
		this.permissions = permissions;
		this.size = size;
		this.isDirectory = isDirectory;
		this.date = date;
		this.longSize = longSize;
	}
}
