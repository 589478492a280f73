/*
 * Shows file entries as rows with a select icon, title, formatted date, size and a thumbnail. The
 * thumbnail falls back to a default drawable when an entry has no icon. Otherwise, entries whose
 * path looks like an image are loaded from disk with Glide, using the icon as the error image, and
 * the rest show the icon as is. A tap on the row goes to an OnClickListener and a tap on the ll
 * view goes to an OnItemCheckedListener, both with the bound position.
 */
package com.obsavex.clear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsavex.clear.GlideApp;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.holders.ItemViewHolder;
import com.obsavex.clear.util.TimeUtils;

import java.util.ArrayList;

public class NewFileAdapter extends RecyclerView.Adapter {

    private ArrayList<LayoutElementParcelable> listItems;
    private OnItemCheckedListener onItemCheckedListener;
    private Context mContext;

    private OnClickListener onClickListener;

    public NewFileAdapter(ArrayList<LayoutElementParcelable> listItems) {
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached for the Glide call in onBindViewHolder, which always runs after a holder has been
        // created.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_activity_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LayoutElementParcelable layoutElementParcelable = listItems.get(position);

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).mediaSelectIcon.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mediaSelectIcon.setImageResource(layoutElementParcelable.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
            ((ItemViewHolder) holder).mediaTitle.setText(layoutElementParcelable.title);
            ((ItemViewHolder) holder).mediaTime.setText(TimeUtils.format(layoutElementParcelable.date));
            ((ItemViewHolder) holder).mediaSizeTV.setText(layoutElementParcelable.size);
            ((ItemViewHolder) holder).mediaSmallIcon.setVisibility(View.VISIBLE);
            // The null check comes before the image test. An image entry without an icon therefore
            // shows the default drawable and is never loaded from its path.
            if (layoutElementParcelable.icon == null) {
                ((ItemViewHolder) holder).mediaSmallIcon.setImageResource(R.drawable.icon_apk_default);
            } else {
                if (isImage(layoutElementParcelable)) {
                    // If Glide cannot load the desc path, the entry's own icon is shown in its
                    // place.
                    GlideApp.with(mContext).load(layoutElementParcelable.desc).error(layoutElementParcelable.icon).into(((ItemViewHolder) holder).mediaSmallIcon);
                } else {
                    ((ItemViewHolder) holder).mediaSmallIcon.setImageDrawable(layoutElementParcelable.icon);
                }
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(position);
                    }
                }
            });
            ((ItemViewHolder) holder).ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ll area handles selection, while a tap elsewhere on the row goes to
                    // onClickListener. Both use the position captured at bind time.
                    if (onItemCheckedListener != null) {
                        onItemCheckedListener.onItemChecked(position);
                    }
                }
            });
        }

    }

    /**
     * Returns true when desc contains any of five lowercase extensions anywhere in the path, not
     * only at its end. For example, /x/photo.png gives true, but /x/PHOTO.PNG gives false because
     * contains is case-sensitive.
     */
    private boolean isImage(LayoutElementParcelable layoutElementParcelable) {
        boolean isImage = false;
        if (layoutElementParcelable.desc.contains(".jpg")
                || layoutElementParcelable.desc.contains(".jpeg")
                || layoutElementParcelable.desc.contains(".png")
                || layoutElementParcelable.desc.contains(".gif")
                || layoutElementParcelable.desc.contains(".bmp")) {
            isImage = true;
        }
        return isImage;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Row-tap callback, kept separate from selection, that receives the bound adapter position.
     */
    public interface OnClickListener {
        public void onClick(int position);
    }
}
