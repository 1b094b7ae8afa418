/*
 * Stand-in for the list adapter library com.othershe.baseadapter (served by no registry):
 * replaces its load-more listener interface.
 */
package com.othershe.baseadapter.interfaces;

/**
 * 加载更多监听。isReload 为 true 表示失败后重新加载
 */
public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
