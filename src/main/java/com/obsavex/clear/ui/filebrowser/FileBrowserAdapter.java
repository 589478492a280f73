/*
 * Binds a caller-supplied list of FolderBean entries to media_activity_item rows: name,
 * modification time via TimeUtils.format, and for folders a child count with a folder icon, for
 * files a blank count with a text icon. The list is read directly, so changes made by the owner
 * show after notifyDataSetChanged. Clicks go to an optional OnItemClickListener with the row's
 * bean.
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
import com.obsavex.clear.util.TimeUtils;

import java.util.ArrayList;

public class FileBrowserAdapter extends RecyclerView.Adapter<FileBrowserAdapter.ViewHolder> {

    private ArrayList<FolderBean> fileBeans;
    private Context mContext;

    public FileBrowserAdapter(ArrayList<FolderBean> fileBeans) {
        this.fileBeans = fileBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.media_activity_item, viewGroup, false);
        // onBindViewHolder uses this context for the text color, so it relies on a holder having
        // been created before any bind.
        mContext = viewGroup.getContext();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        final FolderBean fileBean = fileBeans.get(i);
        // Visibility and color are reset on every bind because holders are recycled and may carry
        // state from another row.
        viewHolder.fileIcon.setVisibility(View.VISIBLE);
        viewHolder.fileName.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        // Both branches set the count and icon, so a recycled row never keeps a folder's count
        // when it now shows a file, e.g. a folder with 4 children reads "4子文件" and a file reads
        // "".
        if (fileBean.isFolder) {
            //子文件数量
            viewHolder.fileCount.setText(fileBean.fileCounts + "子文件");
            viewHolder.fileIcon.setImageResource(R.drawable.icon_file);
        } else {
            viewHolder.fileCount.setText("");
            viewHolder.fileIcon.setImageResource(R.drawable.icon_text);
        }
        //最后修改日期
        viewHolder.fileTime.setText(TimeUtils.format(fileBean.lastTime));
        //文件名
        viewHolder.fileName.setText(fileBean.name);

        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set a tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(fileBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView fileName, fileCount, fileTime;
        ImageView fileIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.media_item_title);
            fileCount = (TextView) itemView.findViewById(R.id.media_item_time);
            fileTime = (TextView) itemView.findViewById(R.id.media_time_count);
            fileIcon = (ImageView) itemView.findViewById(R.id.media_item_small_icon);
        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click(final FolderBean bean);
    }
}
