/*
 * Grid adapter showing each ListItem as a square thumbnail cell with its size and a select icon.
 * Unlike File2Adapter, only the select icon responds to taps. It reports the position to the
 * OnItemCheckedListener, which must update the item's checked flag and notify, since this adapter
 * never changes it. Videos ending in .mp4 use a .jpg beside them as the thumbnail when one exists,
 * otherwise GlideImageLoader.loadCover on the video path. Other files are loaded directly from
 * their desc path.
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

public class ImageGridAdapter extends RecyclerView.Adapter {
    private ArrayList<ListItem> listItems;
    private OnItemCheckedListener onItemCheckedListener;
    private Context mContext;

    public ImageGridAdapter(ArrayList<ListItem> listItems){
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured for binding; RecyclerView creates a holder before it binds one, so mContext is
        // set by the time onBindViewHolder needs it.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_file_item_grid, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItem listItem = listItems.get(position);
        if(holder instanceof ItemViewHolder){
            LayoutElementParcelable layoutElementParcelable = listItem.getLayoutElementParcelable();
            ItemViewHolder itemHolder = (ItemViewHolder)holder;

            //选择图标
            itemHolder.mediaSelectIcon.setVisibility(View.VISIBLE);
            // The icon is reset on every bind, so a recycled cell cannot keep another item's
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

            // Cells are squares one quarter of the display width; for example, a 720 px display
            // gives 180 x 180 px.
            int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

            // 设置imageView 属性
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    width / 4,
                    width / 4
            );

            itemHolder.mediaSmallIcon.setLayoutParams(layoutParams);

            if(layoutElementParcelable.desc.endsWith(".mp4")){
                // Every occurrence of .mp4 in the path is replaced with .jpg, for example /v/a.mp4
                // becomes /v/a.jpg.
                String filePath = layoutElementParcelable.desc.replace(".mp4", ".jpg");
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
