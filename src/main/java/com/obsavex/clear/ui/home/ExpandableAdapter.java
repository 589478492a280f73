/*
 * Two-level expandable list of junk details built on BaseMultiItemQuickAdapter. Level 0 rows are
 * JunkDetailsItem groups showing a title, a total size, a check state and an open or closed arrow.
 * Level 1 rows are JunkDetailsBean entries. Tapping a group expands or collapses it. Taps on the
 * select areas are reported through the library's child-click mechanism to whoever registers for
 * them.
 */
package com.obsavex.clear.ui.home;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obsavex.clear.R;
import com.obsavex.clear.entity.JunkDetailsBean;
import com.obsavex.clear.entity.JunkDetailsItem;
import com.obsavex.clear.entity.Rules;
import com.obsavex.clear.util.JsonUtil;
import com.obsavex.clear.util.UnitConversionUtil;

import java.util.ArrayList;

/**
 * 二级列表适配器
 */
public class ExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public ExpandableAdapter(ArrayList< MultiItemEntity> data) {
        super(data);
        // Maps each item type to its layout; an entity's MultiItemEntity type decides which of
        // these two it uses.
        addItemType(TYPE_LEVEL_0, R.layout.layout_file_item_title);
        addItemType(TYPE_LEVEL_1, R.layout.layout_junk_file_item_list);

    }

    @Override
    protected void convert(final  BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                final JunkDetailsItem junkDetailsItem = (JunkDetailsItem) item;
                holder.setText(R.id.layout_file_item_title_name, junkDetailsItem.title);
                holder.setImageResource(R.id.layout_file_item_select, junkDetailsItem.isChecked ?R.drawable.icon_select:R.drawable.icon_unselect);
                holder.setText(R.id.layout_file_item_title_right_desc, UnitConversionUtil.autoConversion2(junkDetailsItem.size));
                holder.addOnClickListener(R.id.layout_file_item_title_select_ll);
                holder.setImageResource(R.id.layout_file_item_title_icon,junkDetailsItem.isExpanded()?R.drawable.icon_open:R.drawable.icon_close);
                holder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Reads the live adapter position at click time, because expanding or
                        // collapsing earlier groups shifts later rows. The false argument asks for
                        // no animation.
                        int pos = holder.getAdapterPosition();
                        if (junkDetailsItem.isExpanded()){
                            collapse(pos,false);
                        }else{
                            expand(pos,false);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final JunkDetailsBean junkDetailsBean =(JunkDetailsBean)item;
                holder.setText(R.id.layout_file_item_title, junkDetailsBean.ele.title);
                // The child's rule is stored as JSON and parsed on every bind. Its default title
                // is the text the row finally shows.
                Rules rule = JsonUtil.getInstance().fromJson(junkDetailsBean.junkBeanl.getRule(), Rules.class);
                holder.setText(R.id.layout_file_item_title, rule.title.defaultSource);
                holder.setText(R.id.layout_file_item_right_desc, junkDetailsBean.ele.size);
                holder.setImageResource(R.id.layout_file_item_select, junkDetailsBean.ele.isChecked ?R.drawable.icon_select:R.drawable.icon_unselect);
                holder.addOnClickListener(R.id.layout_file_item_select_ll);
                break;
        }
    }

}
