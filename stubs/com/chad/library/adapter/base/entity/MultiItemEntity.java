/*
 * Part of the quick-adapter stand-in (com.chad.library, not served by Maven Central): an item that
 * tells BaseMultiItemQuickAdapter its row type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
