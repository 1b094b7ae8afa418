/*
 * ScrollView that passes every scroll change to an optional listener and then swaps the visibility
 * of a sticky view and an anchor view. The swap depends on whether the sticky view has reached the
 * top edge of this scroll view on screen. Both views are set through setStickyViews.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 描述：用来观察滑动距离的ScrollView
 */

public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 给ScrollView设置滑动监听器
     *
     * @param scrollListener 滑动监听器
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滑动监听时调用
     *
     * @param l    x方向距离
     * @param t    y方向距离
     * @param oldl old x方向距离
     * @param oldt old y方向距离
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // The listener runs first on each scroll change, and the sticky check follows.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }

        updateStickyVisibility();
    }

    private View stickyView;
    private View anchorView;

    public void setStickyViews(View permanent, View anchor) {
        // The argument named permanent is the view whose position is measured; anchor is the view
        // shown in its place.
        stickyView = permanent;
        anchorView = anchor;
    }

    private void updateStickyVisibility() {
        if (stickyView == null && anchorView == null) return;
        int[] outLocation = new int[2];
        getLocationOnScreen(outLocation);
        int[] location = new int[2];
        stickyView.getLocationOnScreen(location);

        // Compares screen y values. Example: scroll view top at 200 and sticky view at 180 shows
        // the anchor and hides the sticky view. INVISIBLE keeps the sticky view's space so the
        // content does not shift, while the anchor becomes GONE once the sticky view is back below
        // the top.
        if (location[1] <= outLocation[1]) {
            anchorView.setVisibility(View.VISIBLE);
            stickyView.setVisibility(View.INVISIBLE);
        } else {
            anchorView.setVisibility(View.GONE);
            stickyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滑动监听器
     * {@link #setOnScrollListener(ScrollListener)}
     * {@link #onScrollChanged(int, int, int, int)}
     */
    public interface ScrollListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
