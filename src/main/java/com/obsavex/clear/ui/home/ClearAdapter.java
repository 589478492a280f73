/*
 * Adapter for the cleaning list. A row whose clearType is type0 is drawn as a header showing a
 * size split into number and unit. Every other row is an item with title, description, icon, size
 * and a select checkbox. A checkbox tap only forwards the bound position to ClearListener; the
 * owner changes the selection and notifies.
 */
package com.obsavex.clear.ui.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.ClearBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.List;

public class ClearAdapter extends RecyclerView.Adapter {
    /**
     * The owner's own list, kept by reference, so rows the owner edits appear on the next notify
     * call.
     */
    private List<ClearBean> clearBeans;
    private ClearListener clearListener;
    private Context mContext;


    public ClearAdapter(List<ClearBean> clearBeans) {
        this.clearBeans = clearBeans;
    }

    /**
     * Only this constructor sets mContext, which item rows use for colors and size text.
     */
    public ClearAdapter(List<ClearBean> clearBeans, Context mContext) {
        this.clearBeans = clearBeans;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 1 comes from getItemViewType for header rows; any other value builds an item
        // row.
        if (viewType==1){
            View view=  LayoutInflater.from(parent.getContext()).inflate(R.layout.clear_scan_item,parent,false);
            return new TopViewHolder(view);
        }else {
            View view=  LayoutInflater.from(parent.getContext()).inflate(R.layout.clear_item,parent,false);
            return new ClearViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ClearBean bean=clearBeans.get(position);
        // Uses the same clearType test as getItemViewType, so each cast matches the holder created
        // for that row.
        if (bean.clearType==ClearBean.CleanType.type0){
            TopViewHolder topViewHolder= (TopViewHolder) holder;
            if (bean.size==0){
                topViewHolder.showTipsTV.setText("");
            }
            // The formatted size is split at its first space, so the string must contain one. For
            // example, "3.5 MB" puts "3.5" in the message view and "MB" in the unit view.
            String allSize=UnitConversionUtil.autoConversion2(bean.size);
            topViewHolder.showMessageTV.setText(allSize.substring(0,allSize.indexOf(" ")));
            topViewHolder.showTipsTV.setText(bean.describe);
            topViewHolder.showUnitTV.setVisibility(View.VISIBLE);
            topViewHolder.showUnitTV.setText(allSize.substring(allSize.indexOf(" ")).trim());

        }else {
            ClearViewHolder viewHolder= (ClearViewHolder) holder;
            viewHolder.titleTV.setText(bean.title);
            viewHolder.describeTV.setText(bean.describe);
            viewHolder.icon.setImageResource(bean.icon);
            if (bean.isSelect){
                viewHolder.showSizeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                viewHolder.isSelect.setBackgroundResource(R.drawable.icon_select);
            }else {
               viewHolder.showSizeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextColorGray));
                viewHolder.isSelect.setBackgroundResource(R.drawable.icon_unselect);

            }
            // A zero size means nothing was found: the row shows the not-found text and hides its
            // checkbox, so it cannot be selected.
            if (bean.size==0){
                viewHolder.showSizeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextColorGray));
                viewHolder.showSizeTV.setText(R.string.clear_not_found);
                viewHolder.isSelect.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.showSizeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                viewHolder.showSizeTV.setText(UnitConversionUtil.autoConversion(mContext,bean.size));
                viewHolder.isSelect.setVisibility(View.VISIBLE);

            }

            // The position is captured at bind time and handed to the listener. Nothing happens if
            // no listener has been set.
            viewHolder.isSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clearListener!=null){
                        clearListener.onClickSelect(position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return clearBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows report type 1; all others fall back to the default type 0.
        if (clearBeans.get(position).clearType==ClearBean.CleanType.type0){
            return 1;
        }
        return super.getItemViewType(position);
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    class ClearViewHolder extends RecyclerView.ViewHolder{
        TextView describeTV;
        TextView showSizeTV;
        TextView titleTV;
        ImageView isSelect;
        ImageView icon;

        public ClearViewHolder(View itemView) {
            super(itemView);
            describeTV=itemView.findViewById(R.id.clear_item_describe);
            titleTV=itemView.findViewById(R.id.clear_item_title);
            icon=itemView.findViewById(R.id.clear_item_icon);
            isSelect=itemView.findViewById(R.id.clear_item_select);
            showSizeTV=itemView.findViewById(R.id.clear_item_size);
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder{
        TextView showTipsTV;
        TextView showMessageTV;
        TextView showUnitTV;
        public TopViewHolder(View itemView) {
            super(itemView);
            showMessageTV=itemView.findViewById(R.id.home_item_message);
            showUnitTV=itemView.findViewById(R.id.home_item_unit);
            showTipsTV=itemView.findViewById(R.id.home_item_tips);

        }
    }

    /**
     * Implemented by the owning screen, which toggles the row's selection and redraws it.
     */
    public  interface ClearListener{
        void onClickSelect(int position);
    }
}
