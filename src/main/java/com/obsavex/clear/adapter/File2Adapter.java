/*
 * Grid adapter that shows each ListItem's file as a square thumbnail cell with its size and a
 * select icon. Tapping the select icon reports the position to the OnItemCheckedListener. The
 * adapter never changes the checked flag, so the listener must update the item and notify before
 * the icon changes. Tapping elsewhere on the cell opens the file at the item's desc path through
 * CallOtherOpenFile. Thumbnails for .mp4 files come from a .jpg beside the video when one exists,
 * otherwise from GlideImageLoader.loadCover on the video path. The adapter reads the list passed
 * in directly.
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
import com.obsavex.clear.util.CallOtherOpenFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体Item
 */
public class File2Adapter extends RecyclerView.Adapter {
    private ArrayList<ListItem> listItems;
    private OnItemCheckedListener onItemCheckedListener;
    private Context mContext;

    public File2Adapter(ArrayList<ListItem> listItems){
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here and used later in binding and clicks. Binding therefore
        // relies on a holder having been created first, which RecyclerView guarantees.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_item_grid, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListItem listItem = listItems.get(position);
        if(holder instanceof ItemViewHolder){
            LayoutElementParcelable layoutElementParcelable = listItem.getLayoutElementParcelable();
            ItemViewHolder itemHolder = (ItemViewHolder)holder;

            //选择图标
            itemHolder.mediaSelectIcon.setVisibility(View.VISIBLE);
            // The icon is set on every bind, so a recycled cell never keeps another item's checked
            // state.
            itemHolder.mediaSelectIcon.setImageResource(listItem.isChecked() ? R.drawable.icon_select : R.drawable.icon_unselect);

            //垃圾大小
            itemHolder.mediaSizeTV.setText(layoutElementParcelable.size);

            //设置小图标
            itemHolder.mediaSmallIcon.setVisibility(View.VISIBLE);
            itemHolder.mediaSmallIcon.setImageDrawable(layoutElementParcelable.icon);

            //点击选择图标回调选中状态
            itemHolder.mediaSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemCheckedListener != null){
                        onItemCheckedListener.onItemChecked(position);
                    }
                }
            });

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallOtherOpenFile.openFile(mContext,listItem.getLayoutElementParcelable().desc);
                }
            });

            // Each thumbnail is a square one quarter of the display width; for example, a 1080 px
            // wide display gives 270 x 270 px.
            int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // 设置imageView 属性
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width / 4,
                    width / 4
            );
            itemHolder.mediaSmallIcon.setLayoutParams(layoutParams);

            if(layoutElementParcelable.desc.endsWith(".mp4")){
                // replace swaps every occurrence of .mp4 in the path; for example, /DCIM/a.mp4
                // becomes /DCIM/a.jpg.
                String filePath = layoutElementParcelable.desc.replace(".mp4", ".jpg");
                // With no .jpg beside the video, the cover is loaded from the video path itself.
                if(!new File(filePath).exists()){
                    GlideImageLoader.loadCover(itemHolder.mediaSmallIcon, layoutElementParcelable.desc,mContext);
                } else {
                    GlideImageLoader.loadLocalImage2(mContext,filePath,itemHolder.mediaSmallIcon);
                }
            } else {
                GlideImageLoader.loadLocalImage2(mContext,layoutElementParcelable.desc,itemHolder.mediaSmallIcon);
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
}
