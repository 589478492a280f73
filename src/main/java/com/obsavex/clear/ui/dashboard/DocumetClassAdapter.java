/*
 * Binds a list of AppInfoBean entries to rows showing each entry's name, its icon and its size
 * formatted by UnitConversionUtil. Row taps are forwarded, as the item's position, to an optional
 * OnItemClickListener.
 */
package com.obsavex.clear.ui.dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.List;

public class DocumetClassAdapter extends RecyclerView.Adapter<DocumetClassAdapter.ViewHolder> {

    private List<AppInfoBean> appInfoBeans;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first holder is
     * created. onBindViewHolder relies on that order when formatting sizes.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    /**
     * The list is kept by reference, so later changes show only after the adapter is notified.
     */
    public DocumetClassAdapter(List<AppInfoBean> appInfoBeans) {
        this.appInfoBeans = appInfoBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_dashboard_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        AppInfoBean clear = appInfoBeans.get(position);
        holder.documentClassTitle.setText(clear.name);
        holder.doucumentClassIcon.setImageDrawable(clear.icon);
        holder.documentClassSize.setText(UnitConversionUtil.autoConversion(mContext, clear.size));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps are ignored.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return appInfoBeans.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView documentClassTitle;
        TextView documentClassSize;
        ImageView doucumentClassIcon;

        public ViewHolder(View view) {
            super(view);
            documentClassSize = view.findViewById(R.id.document_class_size);
            documentClassTitle = view.findViewById(R.id.document_class_title);
            doucumentClassIcon = view.findViewById(R.id.document_class_icon);
        }
    }

}
