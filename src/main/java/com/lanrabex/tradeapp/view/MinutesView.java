/*
 * A RelativeLayout with both standard constructors, so it can be built in code or inflated from
 * XML. It holds a price scale that setScale replaces.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 分时视图容器。分时线由 KLineView 在 mode 0 时绘制，这里只保存价格精度。
 */
public class MinutesView extends RelativeLayout {

    private static final String TAG = MinutesView.class.getSimpleName();
    /**
     * 价格精度（小数位数）
     */
    private int scale = 8;

    public MinutesView(Context context) {
        super(context);
    }

    public MinutesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
