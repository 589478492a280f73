/*
 * Uses the same row layout as FileBrowserAdapter but is driven by java.io.File objects and works
 * out details while binding: a directory lists its children through FileUtils to show their count,
 * and every row shows a size from FileUtils.getDirLength formatted by UnitConversionUtil. A click
 * wraps the File in a new FolderBean so listeners receive the same type as with
 * FileBrowserAdapter.
 */
package com.obsavex.clear.ui.filebrowser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.FolderBean;
import com.obsavex.clear.util.FileUtils;
import com.obsavex.clear.util.UnitConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserAdapter2 extends RecyclerView.Adapter<FileBrowserAdapter2.ViewHolder> {

    private ArrayList<File> fileBeans;
    private Context mContext;

    public FileBrowserAdapter2(ArrayList<File>fileBeans) {
        this.fileBeans = fileBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_activity_item, viewGroup, false);
        mContext = viewGroup.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        final File fileBean = fileBeans.get(i);
        viewHolder.fileIcon.setVisibility(View.VISIBLE);
        // Color and icon visibility are reset on every bind because recycled holders may carry
        // another row's state.
        viewHolder.fileName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        if (fileBean.isDirectory()) {
            //子文件数量
            List<File> children = FileUtils.listFilesInDir(fileBean.getPath());
            viewHolder.fileCounts.setText((children == null ? 0 : children.size()) + "子文件");
            viewHolder.fileIcon.setImageResource(R.drawable.icon_file);
        } else {
            viewHolder.fileCounts.setText("");
            viewHolder.fileIcon.setImageResource(R.drawable.icon_text);
        }
        // The size is set in both branches, from getDirLength on the File whether it is a file or
        // a directory.
        viewHolder.fileSize.setText(UnitConversionUtil.autoConversion(mContext,FileUtils.getDirLength(fileBean)));
        //文件名
        viewHolder.fileName.setText(fileBean.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The FolderBean is built per click and only when a listener is set.
                    FolderBean folderBean = new FolderBean(fileBean);
                    onItemClickListener.click(folderBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView fileName, fileSize, fileCounts;
        ImageView fileIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.media_item_title);
            // Here the size goes into media_item_time, where FileBrowserAdapter puts the child
            // count, and the count goes into media_time_count.
            fileSize = (TextView) itemView.findViewById(R.id.media_item_time);
            fileCounts = (TextView) itemView.findViewById(R.id.media_time_count);
            fileIcon = (ImageView) itemView.findViewById(R.id.media_item_small_icon);
        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click(FolderBean folderBean);
    }
}
