/*
 * Shows each AppInfoBean of a shared Vector as a row with an icon, a name, the app size, the data
 * size and a tick image. It reads the Vector live, so the item count and the bindings follow
 * whatever the owner has added or removed before the last notify. Taps on the tick area are passed
 * up as a row position through OnItemClickListener; the adapter itself never changes isSelect.
 */
package com.obsavex.clear.ui.install;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.Vector;

public class LoadInstallAdapter extends RecyclerView.Adapter<LoadInstallAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView titleTV;
        TextView describeTV;
        TextView showDataSizeTV;
        TextView showSizeTV;
        ImageView isSelect;
        LinearLayout isSelectll;

        public ViewHolder(View view){
            super(view);

            describeTV = view.findViewById(R.id.load_install_item_describe);
            titleTV = view.findViewById(R.id.load_install_item_title);
            icon = view.findViewById(R.id.load_install_item_icon);
            isSelect = view.findViewById(R.id.load_install_item_select);
            isSelectll = view.findViewById(R.id.load_install_item_select_ll);
            showSizeTV = view.findViewById(R.id.load_install_item_size);
            showDataSizeTV = view.findViewById(R.id.load_install_item_data);
        }
    }

    /**
     * Held by reference, so the owner edits the list directly and must notify the adapter
     * afterwards.
     */
    private Vector<AppInfoBean> appInfoBeans;
    private Context mContext;

    public LoadInstallAdapter(Vector<AppInfoBean> appInfoBeans) {
        this.appInfoBeans = appInfoBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is kept here for the size formatting in onBindViewHolder.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_install_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        AppInfoBean appInfoBean = appInfoBeans.get(position);
        holder.icon.setImageDrawable(appInfoBean.icon);
        // describeTV shows the app size and showDataSizeTV the occupied data size, both converted
        // to readable units.
        holder.describeTV.setText(UnitConversionUtil.autoConversion(mContext, appInfoBean.size));
        holder.showDataSizeTV.setText(UnitConversionUtil.autoConversion(mContext, appInfoBean.occupy));
        holder.titleTV.setText(appInfoBean.name);
        // The tick image is redrawn from isSelect on each bind, so a toggle shows only after the
        // row is rebound.
        holder.isSelect.setBackgroundResource(appInfoBean.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.isSelectll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is the one captured at bind time; after removals the rows must
                    // be rebound before positions match the Vector again.
                    onItemClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appInfoBeans.size();
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public static interface OnItemClickListener {
        void onItemClickListener(int position);
    }

}
