/*
 * Stand-in for the list adapter library com.othershe.baseadapter (served by no registry):
 * replaces its item click listener interface, kept under its shrunk name a.b.
 */
package com.othershe.baseadapter.a;

import com.othershe.baseadapter.ViewHolder;

/**
 * 行点击监听
 */
public interface b<T> {
    void a(ViewHolder viewHolder, T item, int position);
}
