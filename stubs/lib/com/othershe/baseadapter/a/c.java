/*
 * Stand-in for the list adapter library com.othershe.baseadapter (served by no registry):
 * replaces its load-more listener interface, kept under its shrunk name a.c.
 */
package com.othershe.baseadapter.a;

/**
 * 加载更多监听。isReload 为 true 表示失败后重新加载
 */
public interface c {
    void a(boolean isReload);
}
