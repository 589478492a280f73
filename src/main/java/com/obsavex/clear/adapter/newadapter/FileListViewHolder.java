/*
 * Looks up the six child views of a file-list row once, when the holder is made, so binding code
 * reads them from public fields instead of searching the row each time it is reused.
 */
package com.obsavex.clear.adapter.newadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.obsavex.clear.R;

/**
 * Row of layout_file_item_list: icon or video cover, title, date, size and the select mark.
 */
public class FileListViewHolder extends BaseViewHolder {

    public ImageView layoutFileItemIcon;
    public ImageView layoutFileItemVideoIcon;
    public ImageView layoutFileItemSelect;
    public TextView layoutFileItemTitle;
    public TextView layoutFileItemDesc1;
    public TextView layoutFileItemRightDesc;

    public FileListViewHolder(View view) {
        super(view);
        // findViewById gives null for an id the row lacks, and nothing here checks it, so the view
        // passed in needs all six ids.
        layoutFileItemIcon = view.findViewById(R.id.layout_file_item_icon);
        layoutFileItemVideoIcon = view.findViewById(R.id.layout_file_item_video_icon);
        layoutFileItemSelect = view.findViewById(R.id.layout_file_item_select);
        layoutFileItemTitle = view.findViewById(R.id.layout_file_item_title);
        layoutFileItemDesc1 = view.findViewById(R.id.layout_file_item_desc1);
        layoutFileItemRightDesc = view.findViewById(R.id.layout_file_item_right_desc);
    }
}
