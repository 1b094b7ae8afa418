/*
 * Y axis type that MyCombinedChartDepth installs on both sides so its getters can cast.
 */
package com.lanrabex.tradeapp.k.mychart;

import com.github.mikephil.charting.components.YAxis;

/**
 * 深度图y轴
 */
public class DepthYAxis extends YAxis {

    private static final String TAG = DepthYAxis.class.getSimpleName();

    public DepthYAxis(AxisDependency position) {
        super(position);
    }
}
