/*
 * Shows FileBean entries in a RecyclerView as square thumbnails, each a quarter of the screen
 * width, one item per list element. Each cover is loaded from the entry's path through
 * GlideImageLoader using the context given to the constructor.
 */
package com.obsavex.clear.ui.clean;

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

    /**
     * Held by reference and read fresh by getItemCount and onBindViewHolder, so changes to the
     * list need an adapter notification to show.
     */
    private List<FileBean> mFileBeanList;
    private Context mContext;

    public ShortVideoAdapter(List<FileBean> fileBeans, Context mContext) {
        this.mFileBeanList = fileBeans;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileBean fileBean = mFileBeanList.get(position);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is read on every bind. A 1080 px wide screen gives 270 by 270 tiles, and
        // integer division makes 1081 px also give 270.
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width / 4, width / 4); // 宽高都设为屏幕宽度的四分之一
        holder.imageView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        GlideImageLoader.loadCover(holder.imageView, fileBean.path, mContext);
    }

    @Override
    public int getItemCount() {
        return mFileBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            // The view is looked up once per holder and reused across binds.
            imageView = view.findViewById(R.id.short_video_item_icon);
        }
    }

}
