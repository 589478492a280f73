package com.obsavex.clear.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group of the junk details list (one junk mode); its sub items are the JunkDetailsBean rows.
 * Starts ticked, as every JunkDetailsBean does.
 */
public class JunkDetailsItem extends AbstractExpandableItem<JunkDetailsBean> implements MultiItemEntity {
    public String title;
    public boolean isChecked = true;
    public long size;//字节

    public JunkDetailsItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
