/*
 * Holds the child views of one media list row so an adapter can fill them without repeated
 * lookups. The constructor resolves each view once, by resource id, from the inflated row view.
 */
package com.obsavex.clear.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavex.clear.R;

/**
 * 媒体item布局视图
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mediaSmallIcon;
    public ImageView mediaSelectIcon;
    public TextView mediaSizeTV;
    public TextView mediaTime;
    public TextView mediaTitle;
    public LinearLayout ll;

    public ItemViewHolder(View view) {
        super(view);
        mediaSmallIcon = (ImageView) view.findViewById(R.id.media_item_small_icon);
        mediaSelectIcon = (ImageView) view.findViewById(R.id.media_item_select);
        mediaSizeTV = (TextView) view.findViewById(R.id.media_item_size);
        mediaTime = (TextView) view.findViewById(R.id.media_item_time);
        mediaTitle = (TextView) view.findViewById(R.id.media_item_title);
        // The cast assumes item_select_ll is a LinearLayout in the row layout; a view of another
        // type there throws ClassCastException when the holder is built.
        ll = (LinearLayout) view.findViewById(R.id.item_select_ll);
    }
}
