/*
 * Shows file entries as a grid of cells, each with a select icon, a size label and a square
 * thumbnail sized to a quarter of the screen width. Thumbnails for .mp4 entries come from a
 * sibling .jpg when one exists on disk; otherwise the video path goes to
 * GlideImageLoader.loadCover. Every other entry loads its own path. Taps on the select icon and on
 * the whole cell go to two separate listeners, and each receives the position captured when the
 * cell was bound.
 */
package com.obsavex.clear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.holders.ItemViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 网格显示
 *
 */
public class NewFile2Adapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes the owner makes to this list show once the adapter is
     * notified.
     */
    private ArrayList<LayoutElementParcelable> listItems;
    private Context mContext;
    private boolean isImage;
    private boolean isLoad;
    private OnItemCheckedListener onItemCheckedListener;
    private OnItemClickListener onItemClickListener;

    public NewFile2Adapter(ArrayList<LayoutElementParcelable> listItems) {
        this.listItems = listItems;
    }

    public NewFile2Adapter(ArrayList<LayoutElementParcelable> listItems, boolean isImage) {
        this.listItems = listItems;
        this.isImage = isImage;
    }

    public NewFile2Adapter(ArrayList<LayoutElementParcelable> listItems, boolean isImage, boolean isLoad) {
        this.listItems = listItems;
        this.isImage = isImage;
        this.isLoad = isLoad;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached because onBindViewHolder needs a Context for the window service and for image
        // loading. RecyclerView creates a holder before it binds one, so this is set before the
        // first bind.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_item_grid, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LayoutElementParcelable layoutElementParcelable = listItems.get(position);
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).mediaSelectIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mediaSelectIcon.setImageResource(layoutElementParcelable.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
            ((ItemViewHolder) holder).mediaSizeTV.setText(layoutElementParcelable.size);
            ((ItemViewHolder) holder).mediaSmallIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mediaSmallIcon.setImageDrawable(layoutElementParcelable.icon);
            ((ItemViewHolder) holder).mediaSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckedListener != null) {
                        // Only the bound position is passed. The adapter itself never changes
                        // isChecked, so the select icon image changes only after the item is
                        // rebound.
                        onItemCheckedListener.onItemChecked(position);
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });

            // The cell is a quarter of the display width, and its height equals its width. For
            // example, a 1080-pixel-wide display gives a 270 by 270 thumbnail.
            WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth() / 4;
            int height = width;
            LinearLayout.LayoutParams para;
            para = new LinearLayout.LayoutParams(width, height);
            ((ItemViewHolder) holder).mediaSmallIcon.setLayoutParams(para);
            // Video entries are recognised only by the path ending in the lowercase .mp4 suffix.
            if (layoutElementParcelable.desc.endsWith(".mp4")) {

                // Looks for a cover image beside the video, so /dcim/a.mp4 becomes /dcim/a.jpg. If
                // that file does not exist, the video path itself is handed to loadCover.
                String jpgPath = layoutElementParcelable.desc.replace(".mp4", ".jpg");
                if (!new File(jpgPath).exists()) {
                    GlideImageLoader.loadCover(((ItemViewHolder) holder).mediaSmallIcon, layoutElementParcelable.desc, mContext);
                } else {
                    GlideImageLoader.loadLocalImage2(mContext, jpgPath, ((ItemViewHolder) holder).mediaSmallIcon);
                }
            } else {
                GlideImageLoader.loadLocalImage2(mContext, layoutElementParcelable.desc, ((ItemViewHolder) holder).mediaSmallIcon);
            }
        }

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
