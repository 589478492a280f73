/*
 * Part of the quick-adapter stand-in (com.chad.library, not served by Maven Central): a group item
 * whose sub items the adapter inserts below it when expanded.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
