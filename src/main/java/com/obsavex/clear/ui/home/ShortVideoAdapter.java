/*
 * Grid adapter for one group's files. Each cell is a square image a quarter of the display width
 * wide, with a cover loaded from the file's path. The list is held by reference and belongs to the
 * outer row's holder, which refills it and calls notifyDataSetChanged.
 */
package com.obsavex.clear.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.entity.FileBean;

import java.util.List;

public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.ViewHolder> {
    private List<FileBean> mFileBeanList;
    private Context mContext;

    public ShortVideoAdapter(List<FileBean> fileBeanList, Context mContext) {
        mFileBeanList = fileBeanList;
        this.mContext = mContext;
    }

    @Override
    public ShortVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.short_video_item_item, parent, false);

        ShortVideoAdapter.ViewHolder viewHolder = new ShortVideoAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ShortVideoAdapter.ViewHolder holder, int position) {
        FileBean fileBean = mFileBeanList.get(position);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // A quarter of the width matches the outer adapter's four-column grid. For example, a 1080
        // px display gives 270 by 270 px cells.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 4, width / 4);
        holder.imageView.setLayoutParams(layoutParams);
        // The cover is looked up from the file path each time a cell is bound, so a recycled cell
        // shows the new file.
        GlideImageLoader.loadCover(holder.imageView,fileBean.path,mContext);
    }

    @Override
    public int getItemCount() {
        return mFileBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.short_video_item_icon);

        }
    }
}
