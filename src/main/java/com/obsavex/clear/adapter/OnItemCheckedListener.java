package com.obsavex.clear.adapter;

/**
 * A row's tick was tapped.
 */
public interface OnItemCheckedListener {
    void onItemChecked(int position);
}
