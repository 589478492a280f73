/*
 * Pairs a file-list element with its JunkBean as one item for a multi-type list adapter, always
 * reporting item type 1.
 */
package com.obsavex.clear.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obsavex.clear.adapter.LayoutElementParcelable;
import com.obsavex.clear.entity.dao.JunkBean;

public class JunkDetailsBean implements MultiItemEntity {
    public LayoutElementParcelable ele;
    public JunkBean junkBeanl;

    public JunkDetailsBean(LayoutElementParcelable ele,JunkBean junkBeanl) {
        this.ele = ele;
        // Mutates the passed element itself, so every new item starts checked and a null ele
        // throws here.
        this.ele.isChecked = true;
        this.junkBeanl = junkBeanl;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
