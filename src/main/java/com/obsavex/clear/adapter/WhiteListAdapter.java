/*
 * Shows one mixed list in which WhiteListItemTitle objects become section headers. Every other
 * element is treated as an AppInfoBean row with icon, name and an on/off switch image.
 * getItemViewType marks headers as type 1, so onCreateViewHolder inflates the header layout for
 * them, and onBindViewHolder picks the holder with the same instanceof test. Row taps report their
 * position to a WhiteListItemOnclickListener; headers get no click handler.
 */
package com.obsavex.clear.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.entity.WhiteListItemTitle;

import java.util.ArrayList;
import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppInfoBean> appInfoBeans = new ArrayList<>();
    /**
     * The empty list is replaced by the constructor argument, so the adapter reads from and
     * appends to the caller's own list.
     */
    private List<Object> appInfoBeans2 = new ArrayList<>();

    public WhiteListAdapter(List<Object> appInfoBeans2) {
        this.appInfoBeans2 = appInfoBeans2;
    }

    public void setData(List<Object> list){
        // Appends to the shared list without notifying the RecyclerView. The new items appear only
        // after the caller triggers a refresh.
        appInfoBeans2.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for headers; any other type gets an app row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.white_list_item_title, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.white_list_item, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Object o = appInfoBeans2.get(position);
        if (o instanceof WhiteListItemTitle) {
            WhiteListItemTitle title = (WhiteListItemTitle)o;
            ((TitleViewHolder) holder).titleIV.setText(title.title);
        } else {
            ((ViewHolder) holder).titleIV.setText(((AppInfoBean) o).name);
            ((ViewHolder) holder).iconIV.setImageDrawable(((AppInfoBean) o).icon);
            ((ViewHolder) holder).switchIV.setImageResource(((AppInfoBean) o).isSelect ? R.drawable.icon_on : R.drawable.icon_off);
            // Only app rows get a listener. It reports the position, and nothing here changes
            // isSelect, so the switch image updates only on a later rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (whiteListItemOnclickListener != null) {
                        whiteListItemOnclickListener.onItemClick(position);
                    }
                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        if (appInfoBeans2.get(position) instanceof WhiteListItemTitle) {
            return 1;
        }
        // The default type is 0, which onCreateViewHolder maps to an app row.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return appInfoBeans2.size();
    }

    /**
     * Holder for app rows: titleIV holds the app name and switchIV the on/off image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIV;
        TextView titleIV;
        ImageView switchIV;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIV = (ImageView) itemView.findViewById(R.id.load_install_item_icon);
            titleIV = (TextView) itemView.findViewById(R.id.load_install_item_title);
            switchIV = (ImageView) itemView.findViewById(R.id.load_install_item_select);
        }
    }

    /**
     * Holder for section headers, which show only the title text.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleIV;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleIV = (TextView) itemView.findViewById(R.id.white_list_item_title);
        }
    }

    public interface WhiteListItemOnclickListener {
        void onItemClick(int position);
    }

    /**
     * Null until the setter is called; row taps are ignored while it is null.
     */
    private WhiteListItemOnclickListener whiteListItemOnclickListener;

    public void setWhiteListItemOnclickListener(WhiteListItemOnclickListener whiteListItemOnclickListener) {
        this.whiteListItemOnclickListener = whiteListItemOnclickListener;
    }
}
