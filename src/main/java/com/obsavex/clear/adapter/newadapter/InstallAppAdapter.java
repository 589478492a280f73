/*
 * Binds installed-app entries into list rows. Each bind shows the icon, name, two byte counts made
 * readable, and a selection background chosen from isSelect. Taps on the select area reach the
 * adapter's item child click listener.
 */
package com.obsavex.clear.adapter.newadapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obsavex.clear.R;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.List;

public class InstallAppAdapter extends BaseQuickAdapter<AppInfoBean, BaseViewHolder> {

    public InstallAppAdapter(int layoutResId, @Nullable List<AppInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfoBean item) {
        helper.setImageDrawable(R.id.load_install_item_icon, item.icon);

        // size and occupy are separate byte counts, each scaled to a readable unit with the
        // context's strings.
        helper.setText(R.id.load_install_item_describe, UnitConversionUtil.autoConversion(this.mContext, item.size));

        helper.setText(R.id.load_install_item_data, UnitConversionUtil.autoConversion(this.mContext, item.occupy));

        helper.setText(R.id.load_install_item_title, item.name);

        helper.setBackgroundRes(R.id.load_install_item_select, item.isSelect ? R.drawable.icon_select : R.drawable.icon_unselect);

        // Registered on every bind, so callers can toggle isSelect in the child click listener and
        // then refresh the row.
        helper.addOnClickListener(R.id.load_install_item_select_ll);

    }
}
