/*
 * List adapter that shows each ListItem's file as a row with title, formatted date, size, icon and
 * a select icon reflecting the checked flag. Tapping the row's ll container reports the bound
 * position to the OnItemCheckedListener. The adapter never changes the checked flag itself, so the
 * listener has to update the item and notify before the icon changes. The adapter keeps and reads
 * the list passed to its constructor.
 */
package com.obsavex.clear.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.holders.ItemViewHolder;
import com.obsavex.clear.util.TimeUtils;

import java.util.ArrayList;

/**
 * 媒体Item
 */
public class FileAdapter extends RecyclerView.Adapter {
    private ArrayList<ListItem> listItems;
    private OnItemCheckedListener onItemCheckedListener;

    public FileAdapter(ArrayList<ListItem> listItems){
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_item, parent, false);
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
            // The select icon is set on every bind, so a recycled row never keeps another item's
            // checked state.
            itemHolder.mediaSelectIcon.setImageResource(listItem.isChecked() ? R.drawable.icon_select : R.drawable.icon_unselect);

            //标题 和 时间
            itemHolder.mediaTitle.setText(layoutElementParcelable.title);
            itemHolder.mediaTime.setText(TimeUtils.format(layoutElementParcelable.date));

            //垃圾大小
            itemHolder.mediaSizeTV.setText(layoutElementParcelable.size);

            //设置小图标
            itemHolder.mediaSmallIcon.setVisibility(View.VISIBLE);
            itemHolder.mediaSmallIcon.setImageDrawable(layoutElementParcelable.icon);

            //点击Item回调选中状态
            itemHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemCheckedListener != null){
                        onItemCheckedListener.onItemChecked(position);
                    }
                }
            });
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
