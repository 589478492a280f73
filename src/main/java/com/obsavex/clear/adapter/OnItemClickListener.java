package com.obsavex.clear.adapter;

/**
 * A row was tapped (to open it).
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
