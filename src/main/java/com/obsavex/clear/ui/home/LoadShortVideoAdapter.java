/*
 * Renders each VideoBean group as one row showing its title, formatted total size, selection icon
 * and a nested four-column grid of its files backed by ShortVideoAdapter. It holds the caller's
 * list by reference, so changes made there appear after a notify call. Tapping the select icon
 * only reports the row position to ShortVideoListener, which owns flipping the flag and notifying.
 * Tapping the title flips isVisible on the bean and shows or hides that row's grid directly.
 */
package com.obsavex.clear.ui.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.VideoBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadShortVideoAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, not a copy. The activity adds and removes groups in it and then notifies
     * this adapter.
     */
    private List<VideoBean> videos;
    private Context mContext;

    public LoadShortVideoAdapter(List<VideoBean> videos, Context mContext) {
        this.videos = videos;
        this.mContext = mContext;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.short_video_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoBean videoBean = videos.get(position);

        final ViewHolder mViewHolder = (ViewHolder) holder;
        mViewHolder.shortVideoTitleTV.setText(videoBean.title);
        mViewHolder.shortVideoTotalSizeTV.setText(UnitConversionUtil.autoConversion(videoBean.size));

        // The icon is set on every bind because recycled holders still carry the previous row's
        // icon.
        if (videoBean.isSelect) {
            mViewHolder.isSelectIV.setBackgroundResource(R.drawable.icon_select);
        } else {
            mViewHolder.isSelectIV.setBackgroundResource(R.drawable.icon_unselect);
        }

        // The nested grid shows the bean's isVisible, and tapping the title flips it and shows or
        // hides the grid to match.
        mViewHolder.recyclerView.setVisibility(videoBean.isVisible ? View.VISIBLE : View.GONE);
        mViewHolder.shortVideoTitleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoBean.isVisible = !videoBean.isVisible;
                if (videoBean.isVisible) {
                    mViewHolder.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mViewHolder.isSelectIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortVideoListener != null) {
                    // Reports the position this row was bound at. After groups are removed, the
                    // activity's notifyDataSetChanged rebinds rows so the captured positions
                    // refresh.
                    shortVideoListener.isSelect(position);
                }
            }
        });
        // The nested adapter keeps a reference to this holder's own list. Refilling it in place
        // and notifying is how a recycled holder shows a new group's files; assigning a new list
        // would leave the grid on the old one.
        mViewHolder.fileBeanList.clear();
        mViewHolder.fileBeanList.addAll(videoBean.fileBeanList);
        // The grid adapter and its four-column layout manager are created once per holder. Later
        // binds reuse them and only notify.
        if (mViewHolder.shortVideoAdapter == null) {
            mViewHolder.shortVideoAdapter = new ShortVideoAdapter(mViewHolder.fileBeanList, mContext);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
            mViewHolder.recyclerView.setLayoutManager(gridLayoutManager);
            mViewHolder.recyclerView.setAdapter(mViewHolder.shortVideoAdapter);
        } else {
            mViewHolder.shortVideoAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Keeps the nested adapter and its backing list for as long as the holder lives, across
     * rebinds to different groups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shortVideoTitleTV;
        TextView shortVideoTotalSizeTV;
        ConstraintLayout shortVideoTitleLL;
        RecyclerView recyclerView;
        ShortVideoAdapter shortVideoAdapter;
        List<FileBean> fileBeanList = new ArrayList<>();
        ImageView isSelectIV;

        public ViewHolder(View itemView) {
            super(itemView);
            shortVideoTitleTV = itemView.findViewById(R.id.short_video_title);
            shortVideoTotalSizeTV = itemView.findViewById(R.id.short_video_total_size);
            shortVideoTitleLL = itemView.findViewById(R.id.short_video_title_ll);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            isSelectIV = itemView.findViewById(R.id.short_video_item_select);
        }
    }

    /**
     * With no listener set, taps on the select icon do nothing.
     */
    private ShortVideoListener shortVideoListener;


    public void setShortVideoListener(ShortVideoListener shortVideoListener) {
        this.shortVideoListener = shortVideoListener;
    }

    public interface ShortVideoListener {
        public void isSelect(int position);
    }
}
