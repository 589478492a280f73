/*
 * RecyclerView adapter that shows music, video and document entries in one shared row layout and
 * picks how to bind each row from the item's runtime class. getItemViewType maps MusicBean,
 * VideoFileBean and FolderBean to the Type constants, onCreateViewHolder inflates the same layout
 * for all three, and onBindViewHolder fills it in for each kind. setData swaps the list and
 * redraws. setTitle sets the document category used for document icons, and a tap on a row's
 * select area reports its position to the OnItemSelectListener.
 */
package com.obsavex.clear.ui.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.entity.FileBean;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.entity.MusicBean;
import com.obsavex.clear.entity.VideoFileBean;
import com.obsavex.clear.util.DocumentIconUtil;
import com.obsavex.clear.util.LogcatUtil;
import com.obsavex.clear.util.TimeUtils;
import com.obsavex.clear.util.UnitConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty so that getItemCount is 0 before any data is set.
     */
    private List<FileBean> fileBeans = new ArrayList<>();
    private Context mContext;
    private String mTitle;
    private OnItemSelectListener onItemSelectListener;


    public MusicAdapter() {

    }

    public MusicAdapter(List<? extends FileBean> fileBeans) {
        // The cast keeps a reference to the caller's list, so later changes to that list show up
        // on the next notifyDataSetChanged.
        this.fileBeans = (List<FileBean>) fileBeans;
    }

    public void setData(List<? extends FileBean> fileBeans) {
        this.fileBeans = (List<FileBean>) fileBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept for the image-loading calls in onBindViewHolder;
        // RecyclerView always creates a holder before it binds one.
        mContext = parent.getContext();
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case Type.TYPE_MUSIC:
            case Type.TYPE_VIDEO:
            // All three types share the video_or_music_item layout, and the bind step tells them
            // apart by which icon views it shows and fills.
            case Type.TYPE_DOCUMENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_or_music_item, parent, false);
                viewHolder = new MusicViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MusicViewHolder musicViewHolder;
        VideoFileBean videoFileBean;
        MusicBean musicBean;
        FileBean fileBean = fileBeans.get(position);
        musicViewHolder = (MusicViewHolder) holder;

        // A new listener is set on each bind, and it captures the position at bind time.
        musicViewHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemSelectListener) {
                    onItemSelectListener.onItemSelect(position);
                }
            }
        });

        // The type is computed again from the item class, the same way getItemViewType does when
        // RecyclerView picks a holder.
        switch (getItemViewType(position)) {
            case Type.TYPE_VIDEO:
                videoFileBean = (VideoFileBean) fileBean;
                musicViewHolder.titleTV.setText(videoFileBean.name);
                musicViewHolder.timeTV.setText(TimeUtils.format(videoFileBean.lastTime));
                musicViewHolder.sizeTV.setText(UnitConversionUtil.autoConversion(videoFileBean.fileSize));
                musicViewHolder.isSelectIV.setImageResource(videoFileBean.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);

                // Holders are recycled between item types, so each branch sets the icon visibility
                // itself instead of relying on the layout defaults.
                musicViewHolder.iconVideoIV.setVisibility(View.VISIBLE);
                musicViewHolder.iconMusicIV.setVisibility(View.GONE);

                //视频预览图
                if (!TextUtils.isEmpty(videoFileBean.thumbnails) && new File(videoFileBean.thumbnails).exists()) {
                    GlideImageLoader.loadLocalImage(mContext, videoFileBean.thumbnails, musicViewHolder.iconVideoIV);
                } else {
                    GlideImageLoader.loadCover(musicViewHolder.iconVideoIV, videoFileBean.path, mContext);
                }
                LogcatUtil.d(videoFileBean.toString());
                break;

            case Type.TYPE_MUSIC:
                musicBean = (MusicBean) fileBean;
                musicViewHolder.titleTV.setText(musicBean.name);
                musicViewHolder.sizeTV.setText(UnitConversionUtil.autoConversion(musicBean.fileSize));

                musicViewHolder.iconVideoIV.setVisibility(View.GONE);
                musicViewHolder.timeTV.setText(TimeUtils.format(musicBean.lastTime));
                musicViewHolder.iconMusicIV.setVisibility(View.VISIBLE);
                musicViewHolder.isSelectIV.setImageResource(musicBean.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
                break;

            case Type.TYPE_DOCUMENT:
                FolderBean folderBean = (FolderBean) fileBean;
                musicViewHolder.titleTV.setText(folderBean.name);
                musicViewHolder.sizeTV.setText(UnitConversionUtil.autoConversion(folderBean.fileSize));
                // The icon depends on mTitle and not on the item, so every document row gets the
                // same icon, and setTitle has to be called before binding.
                musicViewHolder.iconMusicIV.setImageResource(DocumentIconUtil.getDocumentIcon(mTitle));
                musicViewHolder.iconMusicIV.setVisibility(View.VISIBLE);
                // A lastTime of 0 means no modification time was recorded, and the time text is
                // left empty.
                if (folderBean.lastTime != 0) {
                    musicViewHolder.timeTV.setText(TimeUtils.format(folderBean.lastTime));
                } else {
                    musicViewHolder.timeTV.setText("");
                }
                musicViewHolder.isSelectIV.setImageResource(folderBean.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return fileBeans.size();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int getItemViewType(int position) {
        // The class decides the type: MusicBean gives 1, VideoFileBean gives 2, FolderBean gives
        // 3, and any other class falls back to the superclass value.
        FileBean item = fileBeans.get(position);
        if (item instanceof MusicBean) {
            return Type.TYPE_MUSIC;
        } else if (item instanceof VideoFileBean) {
            return Type.TYPE_VIDEO;
        } else if (item instanceof FolderBean) {
            return Type.TYPE_DOCUMENT;
        }
        // The default RecyclerView type is 0, which matches none of the Type constants.
        return super.getItemViewType(position);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView titleTV;
        TextView sizeTV;
        TextView timeTV;
        ImageView isSelectIV;
        ImageView iconVideoIV;
        ImageView iconMusicIV;
        LinearLayout ll;

        public MusicViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.item_title);
            timeTV = (TextView) itemView.findViewById(R.id.item_time);
            sizeTV = (TextView) itemView.findViewById(R.id.item_size);
            isSelectIV = (ImageView) itemView.findViewById(R.id.item_select);
            iconVideoIV = (ImageView) itemView.findViewById(R.id.item_video_icon);
            iconMusicIV = (ImageView) itemView.findViewById(R.id.item_music_icon);
            ll = (LinearLayout) itemView.findViewById(R.id.item_select_ll);
        }
    }

    /**
     * View type ids shared by getItemViewType, onCreateViewHolder and onBindViewHolder; they start
     * at 1, so they differ from the default type 0.
     */
    class Type {
        public static final int TYPE_MUSIC = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_DOCUMENT = 3;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
