/*
 * Stand-in for the list adapter library com.othershe.baseadapter (served by no registry):
 * replaces its item click listener interface.
 */
package com.othershe.baseadapter.interfaces;

import com.othershe.baseadapter.ViewHolder;

/**
 * 行点击监听
 */
public interface OnItemClickListener<T> {
    void onItemClick(ViewHolder viewHolder, T item, int position);
}
