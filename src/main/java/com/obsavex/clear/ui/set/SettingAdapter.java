/*
 * Renders a list of SettingBean rows in two layouts. Beans with isHead get a header row with a
 * name and an image. All other beans get an item row with an icon, a title, optional version text
 * and a divider. getItemViewType picks type 1 for header beans, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from the bean at that position. Taps on either
 * kind of row are reported to the optional OnItemClickListener as the list position.
 */
package com.obsavex.clear.ui.set;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.obsavex.clear.entity.SettingBean;

import java.util.List;

/**
 * 设置 adapter
 */
public class SettingAdapter extends RecyclerView.Adapter {

    /**
     * The list is held by reference, not copied, so callers that change it must notify the adapter
     * themselves.
     */
    private List<SettingBean> settingBeanList;
    private OnItemClickListener onItemClickListener;
    /**
     * Taken from the parent in onCreateViewHolder, which always runs before a bind, and then used
     * by the image loader while binding header rows.
     */
    private Context mContext;

    public SettingAdapter(List<SettingBean> settingBeanList) {
        this.settingBeanList = settingBeanList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // viewType 1 comes from getItemViewType for header beans. Any other value gets the plain
        // item layout.
        if (viewType == 1) {
            View headView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_setting_item_head, parent, false);
            return new HeadViewHolder(headView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_setting_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingBean settingBean = settingBeanList.get(position);
        // The branch is chosen by holder class. This matches the bean's isHead flag because both
        // come from getItemViewType for the same position.
        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.nameTV.setText(settingBean.title);
            // A non-empty url is loaded as a rounded local image. Otherwise the icon resource id
            // is shown.
            if (!TextUtils.isEmpty(settingBean.url)) {
                GlideImageLoader.loadLocalImageRound(mContext, settingBean.url, headViewHolder.headIconIV);
            } else {
                headViewHolder.headIconIV.setImageResource(settingBean.icon);
            }
            // The listener is read at click time, so it may be set after binding. The reported
            // position is the one captured when this row was bound.
            headViewHolder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof ViewHolder) {
            ViewHolder itemViewHolder = (ViewHolder) holder;
            itemViewHolder.titleTV.setText(settingBean.title);
            itemViewHolder.iconIV.setImageResource(settingBean.icon);
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // row it showed last.
            if (!TextUtils.isEmpty(settingBean.version)) {
                itemViewHolder.versionTV.setVisibility(View.VISIBLE);
                itemViewHolder.versionTV.setText(settingBean.version);
            } else {
                itemViewHolder.versionTV.setVisibility(View.GONE);
            }
            // The divider is hidden only on the final row. With 5 beans, position 4 has no line,
            // and any item rows at positions 0 to 3 show it.
            if (position== settingBeanList.size() - 1){
                itemViewHolder.line.setVisibility(View.GONE);
            }else {
                itemViewHolder.line.setVisibility(View.VISIBLE);
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        SettingBean settingBean = settingBeanList.get(position);
        if (settingBean.isHead) {
            return 1;
        }
        // Non-header beans fall back to the base type, 0, so only header rows use type 1.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return settingBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row, whether it is a header or an item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIV;
        TextView titleTV;
        TextView versionTV;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIV = itemView.findViewById(R.id.setting_item_icon);
            titleTV = itemView.findViewById(R.id.setting_item_title);
            versionTV = itemView.findViewById(R.id.setting_item_version);
            line=itemView.findViewById(R.id.line);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {

        ImageView headIconIV;
        TextView nameTV;
        LinearLayout head;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headIconIV = itemView.findViewById(R.id.setting_item_head_head);
            nameTV = itemView.findViewById(R.id.setting_item_head_name);
            head = itemView.findViewById(R.id.setting_item_head);
        }
    }
}
