/*
 * Binds file entries into list rows for one fixed file category, chosen when the adapter is built.
 * convert reads that category on every bind and fills the title, date, selection icon and an icon
 * or thumbnail. It also registers the select area as a child click target, so BaseQuickAdapter
 * forwards taps on it to the adapter's item child click listener.
 */
package com.obsavex.clear.adapter.newadapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsavex.clear.GlideImageLoader;
import com.obsavex.clear.R;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.asynctasks.LoadFilesListTask;
import com.obsavex.clear.util.TimeUtils;
import com.obsavex.clear.util.UnitConversionUtil;

import java.io.File;
import java.util.List;

/**
 * 文件列表适配器
 */
public class FileListAdapter extends BaseQuickAdapter<LayoutElementParcelable, FileListViewHolder> {
    /**
     * Category code matched against LoadFileType.fileType values. With the two-argument
     * constructor it stays 0, so convert binds a row only if some category's fileType equals 0.
     */
    private int type;


    public FileListAdapter(int layoutResId, @Nullable List<LayoutElementParcelable> data) {
        super(layoutResId, data);
    }


    public FileListAdapter(int layoutResId, @Nullable List<LayoutElementParcelable> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    /**
     * The same branch runs for every row, because type is fixed per adapter. Each branch resets
     * the select icon from isChecked on every bind, so a recycled row never keeps the previous
     * item's checked state.
     */
    @Override
    protected void convert(FileListViewHolder helper, LayoutElementParcelable item) {


        if (type == LoadFilesListTask.LoadFileType.ALLMUSIC.fileType) {
            helper.layoutFileItemTitle.setText(item.title);
            helper.layoutFileItemDesc1.setText(TimeUtils.format(item.date));

            // Music rows show no size text; only the title, date and selection state change per
            // item.
            helper.layoutFileItemSelect.setImageResource(item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);

            // Music uses the small icon view with a fixed drawable. Video rows use the separate
            // video icon view instead.
            helper.layoutFileItemIcon.setVisibility(View.VISIBLE);
            helper.layoutFileItemIcon.setImageResource(R.drawable.icon_music_item);

            helper.addOnClickListener(R.id.layout_file_item_select_ll);
        } else if (type == LoadFilesListTask.LoadFileType.ALLVIDEO.fileType) {
            helper.layoutFileItemTitle.setText(item.title);
            helper.layoutFileItemDesc1.setText(TimeUtils.format(item.date));

            helper.layoutFileItemVideoIcon.setVisibility(View.VISIBLE);
            // Videos format the raw longSize through the context. Big files, APKs and documents
            // display item.size as an already formatted string.
            helper.layoutFileItemRightDesc.setText(UnitConversionUtil.autoConversion(mContext, item.longSize));

            helper.layoutFileItemSelect.setImageResource(item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);

            // A local thumbnail is used only when its path is non-empty and the file exists.
            // Otherwise the cover is loaded from item.desc, for example when the thumbnail was
            // never generated or has since been deleted.
            if (!TextUtils.isEmpty(item.thumbnails) && new File(item.thumbnails).exists()) {
                GlideImageLoader.loadLocalImage(mContext, item.thumbnails, helper.layoutFileItemVideoIcon);
            } else {
                GlideImageLoader.loadCover(helper.layoutFileItemVideoIcon, item.desc, mContext);
            }

            helper.addOnClickListener(R.id.layout_file_item_select_ll);
        } else if (type == LoadFilesListTask.LoadFileType.BIGFILE.fileType) {
            helper.layoutFileItemTitle.setText(item.title);
            helper.layoutFileItemDesc1.setText(TimeUtils.format(item.date));
            helper.layoutFileItemRightDesc.setText(item.size);
            helper.layoutFileItemSelect.setImageResource(item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);

            helper.layoutFileItemIcon.setVisibility(View.VISIBLE);
            // A null icon falls back to the default APK drawable, so the row never shows an empty
            // icon slot.
            if (item.icon == null) helper.layoutFileItemIcon.setImageResource(R.drawable.icon_apk_default);
            else helper.layoutFileItemIcon.setImageDrawable(item.icon);

            helper.addOnClickListener(R.id.layout_file_item_select_ll);
        } else if (type == LoadFilesListTask.LoadFileType.AllAPK.fileType) {
            helper.layoutFileItemTitle.setText(item.title);
            helper.layoutFileItemDesc1.setText(TimeUtils.format(item.date));
            helper.layoutFileItemRightDesc.setText(item.size);
            helper.layoutFileItemSelect.setImageResource(item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);

            helper.layoutFileItemIcon.setVisibility(View.VISIBLE);
            if (item.icon == null) helper.layoutFileItemIcon.setImageResource(R.drawable.icon_apk_default);
            else helper.layoutFileItemIcon.setImageDrawable(item.icon);

            helper.addOnClickListener(R.id.layout_file_item_select_ll);
        } else if (type == LoadFilesListTask.LoadFileType.ALLDOCUMENT.fileType) {
            helper.layoutFileItemTitle.setText(item.title);
            helper.layoutFileItemDesc1.setText(TimeUtils.format(item.date));
            helper.layoutFileItemRightDesc.setText(item.size);
            helper.layoutFileItemSelect.setImageResource(item.isChecked ? R.drawable.icon_select : R.drawable.icon_unselect);

            helper.layoutFileItemIcon.setVisibility(View.VISIBLE);
            // Unlike the APK and big-file branches, this one has no fallback: a null icon clears
            // the image.
            helper.layoutFileItemIcon.setImageDrawable(item.icon);

            helper.addOnClickListener(R.id.layout_file_item_select_ll);
        }
    }
}
