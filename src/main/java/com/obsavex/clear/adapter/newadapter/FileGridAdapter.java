package com.obsavex.clear.adapter.newadapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;

import java.io.File;
import java.util.List;

/**
 * 文件网格适配器: square thumbnails with their size and a select icon. A tap on the select icon goes
 * to the item-child click listener, a tap on the cell to the item click listener.
 */
public class FileGridAdapter extends BaseQuickAdapter<LayoutElementParcelable, BaseViewHolder> {
    /**
     * The kind of grid the caller shows (1: pictures). Videos (".mp4") show their cover either way.
     */
    private int type;

    public FileGridAdapter(int layoutResId, @Nullable List<LayoutElementParcelable> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LayoutElementParcelable item) {
        helper.setText(R.id.media_item_size, item.size);
        helper.setImageResource(R.id.media_item_select, item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);
        ImageView icon = helper.getView(R.id.media_item_small_icon);
        // 视频优先用同名的 .jpg 作封面, 没有时取视频首帧
        if (item.desc.endsWith(".mp4")) {
            String cover = item.desc.replace(".mp4", ".jpg");
            if (new File(cover).exists()) {
                GlideImageLoader.loadLocalImage2(mContext, cover, icon);
            } else {
                GlideImageLoader.loadCover(icon, item.desc, mContext);
            }
        } else {
            GlideImageLoader.loadLocalImage2(mContext, item.desc, icon);
        }
        helper.addOnClickListener(R.id.media_item_select);
    }
}
