/*
 * Adapter for the short-video screen that shows one row per VideoBean: title, formatted total
 * size, select icon, and an expandable grid of that app's files. It holds the activity's own list,
 * so rows change only after the activity calls a notify method. Select taps are passed on to
 * ShortVideoListener by position and handled by the activity. Expand taps are handled here and
 * stored on the bean.
 */
package com.obsavex.clear.ui.clean;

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
     * This is the activity's list, held by reference, so additions there appear after a notify
     * call.
     */
    private List<VideoBean> videos;
    private ShortVideoListener shortVideoListener;
    private Context mContext;

    public LoadShortVideoAdapter(List<VideoBean> videos, Context context) {
        this.videos = videos;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoBean videoBean = videos.get(position);
        final ViewHolder mViewHolder = (ViewHolder) holder;
        mViewHolder.shortVideoTitleTV.setText(videoBean.title);
        // The size is formatted for display from the bean's byte total.
        mViewHolder.shortVideoTotalSizeTV.setText(UnitConversionUtil.autoConversion(mContext, videoBean.size));
        if (videoBean.isSelect) {
            mViewHolder.isSelectIV.setBackgroundResource(R.drawable.icon_select);
        } else {
            mViewHolder.isSelectIV.setBackgroundResource(R.drawable.icon_unselect);
        }
        // Holders are reused, so each bind restores the expanded state from the bean rather than
        // from the last row shown in this holder.
        mViewHolder.recyclerView.setVisibility(videoBean.isVisible ? View.VISIBLE : View.GONE);
        mViewHolder.shortVideoTitleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown or hidden state is stored on the bean. Each bind shows it, and a tap
                // flips it.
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
            public void onClick(View view) {
                if (shortVideoListener != null) {
                    // The activity toggles the bean and calls notifyItemChanged, which binds this
                    // row again with the new icon.
                    shortVideoListener.isSelect(position);
                }
            }
        });
        // The nested adapter was built over this holder-owned list. Refilling it in place keeps
        // that adapter pointing at the current row's files.
        mViewHolder.fileBeanList.clear();
        mViewHolder.fileBeanList.addAll(videoBean.fileBeanList);
        // The grid adapter and its layout manager are created once per holder, and later binds
        // only notify.
        if (mViewHolder.shortVideoAdapter == null) {
            mViewHolder.shortVideoAdapter = new ShortVideoAdapter(mViewHolder.fileBeanList, mContext);
            // The files show four per row.
            GridLayoutManager manager = new GridLayoutManager(mContext, 4);
            mViewHolder.recyclerView.setLayoutManager(manager);
            mViewHolder.recyclerView.setAdapter(mViewHolder.shortVideoAdapter);
        } else {
            mViewHolder.shortVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView shortVideoTitleTV;
        TextView shortVideoTotalSizeTV;
        ConstraintLayout shortVideoTitleLL;
        RecyclerView recyclerView;
        ShortVideoAdapter shortVideoAdapter;
        ImageView isSelectIV;
        /**
         * This list is owned by the holder and shared with its nested ShortVideoAdapter.
         */
        List<FileBean> fileBeanList = new ArrayList<>();

        public ViewHolder(View view) {
            super(view);
            shortVideoTitleTV = view.findViewById(R.id.short_video_title);
            shortVideoTotalSizeTV = view.findViewById(R.id.short_video_total_size);
            shortVideoTitleLL = view.findViewById(R.id.short_video_title_ll);
            recyclerView = view.findViewById(R.id.recycler_view);
            isSelectIV = view.findViewById(R.id.short_video_item_select);
        }
    }

    public void setShortVideoListener(ShortVideoListener shortVideoListener) {
        this.shortVideoListener = shortVideoListener;
    }

    public interface ShortVideoListener {
        void isSelect(int position);
    }
}
