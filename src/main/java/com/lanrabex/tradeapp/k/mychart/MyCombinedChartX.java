/*
 * Subclass of MyCombinedChart that adds no behaviour: each of the three view constructors passes
 * its arguments unchanged to the matching parent constructor.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分时图表，标识与K线图表相同
 */
public class MyCombinedChartX extends MyCombinedChart {

    private static final String TAG = MyCombinedChartX.class.getSimpleName();

    public MyCombinedChartX(Context context) {
        super(context);
    }

    public MyCombinedChartX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChartX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
