/*
 * Adapter for ImageItem rows. Each row shows the title, the desc text in the time slot, a
 * converted size and a fixed more icon. Views come from its own ViewHolder, which looks them up
 * once. Tapping a row sends its position to OnItemClickListener.onItemClick. The context captured
 * in onCreateViewHolder is needed to format the size text.
 */
package com.obsavex.clear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.List;

public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {

    /**
     * Resolves the row's views once when the holder is created, so binding needs no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView imageItemTitle;
        public TextView imageItemTime;
        public TextView imageItemSizeTV;
        public ImageView imageItemIcon;
        public ImageView imageItemSelectIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            imageItemIcon = (ImageView) itemView.findViewById(R.id.media_item_small_icon);
            imageItemSelectIcon = (ImageView) itemView.findViewById(R.id.media_item_select);
            imageItemSizeTV = (TextView) itemView.findViewById(R.id.media_item_size);
            imageItemTime = (TextView) itemView.findViewById(R.id.media_item_time);
            imageItemTitle = (TextView) itemView.findViewById(R.id.media_item_title);
        }
    }

    private OnItemClickListener onItemClickListener;
    private List<ImageItem> imageItems;
    private Context mContext;

    /**
     * Row callbacks that receive the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemChecked(int position);
    }

    public ImageViewAdapter(List<ImageItem> imageItems){
        this.imageItems = imageItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ImageItem imageItem = imageItems.get(position);

        holder.imageItemTitle.setText(imageItem.title);
        // The desc text is what appears in the time field.
        holder.imageItemTime.setText(imageItem.desc);
        // A zero size shows no figure (and clears a recycled row's old one).
        if(imageItem.size != 0){
            // autoConversion gets mContext, which onCreateViewHolder has set before any bind.
            holder.imageItemSizeTV.setText(UnitConversionUtil.autoConversion(mContext,imageItem.size));
        } else {
            holder.imageItemSizeTV.setText("");
        }

        //设置小图标
        holder.imageItemSelectIcon.setVisibility(View.VISIBLE);
        // The select slot always shows the more icon, whatever the item's state.
        holder.imageItemSelectIcon.setImageResource(R.drawable.icon_more);


        // The listener is read at click time, so one set after binding still receives the position
        // captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
