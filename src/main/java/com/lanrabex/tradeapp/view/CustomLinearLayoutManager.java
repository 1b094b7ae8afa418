/*
 * A LinearLayoutManager whose vertical scrolling can be switched off through setScrollEnabled,
 * while the base class decides whenever it is on.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enable) {
        scrollEnabled = enable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
