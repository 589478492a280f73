/*
 * Lists search results as rows with title, formatted date, size and the entry's icon, with the
 * select icon hidden. Tapping a row passes the entry's desc path to CallOtherOpenFile.openFile,
 * using the Context cached when the holder was created. The checked listener is still attached to
 * the select icon.
 */
package com.obsavex.clear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavex.clear.R;
import com.obsavex.clear.adapter.holders.ItemViewHolder;
import com.obsavex.clear.util.CallOtherOpenFile;
import com.obsavex.clear.util.TimeUtils;

import java.util.ArrayList;

public class SearchFileAdapter extends RecyclerView.Adapter {

    private ArrayList<LayoutElementParcelable> listItems;
    private OnItemCheckedListener onItemCheckedListener;
    private Context mContext;


    public SearchFileAdapter(ArrayList<LayoutElementParcelable> listItems) {
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached so the row click listener has a Context to open the file with.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click listener below can capture the entry itself instead of
        // looking it up again by position.
        final LayoutElementParcelable layoutElementParcelable = listItems.get(position);

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).mediaSelectIcon.setVisibility(View.GONE);
            ((ItemViewHolder) holder).mediaTitle.setText(layoutElementParcelable.title);
            ((ItemViewHolder) holder).mediaTime.setText(TimeUtils.format(layoutElementParcelable.date));
            ((ItemViewHolder) holder).mediaSizeTV.setText(layoutElementParcelable.size);
            ((ItemViewHolder) holder).mediaSmallIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mediaSmallIcon.setImageDrawable(layoutElementParcelable.icon);
            ((ItemViewHolder) holder).mediaSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onItemChecked(position);
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is set in onCreateViewHolder, which runs before any holder it
                    // creates is bound.
                    if (mContext != null) {
                        CallOtherOpenFile.openFile(mContext, layoutElementParcelable.desc);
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
