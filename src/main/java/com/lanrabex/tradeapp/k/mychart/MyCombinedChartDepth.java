/*
 * Depth chart that replaces the base chart's axes with DepthXAxis and DepthYAxis during init. It
 * also replaces x-label drawing: instead of the base labelling, it draws one label per entry of
 * the DepthXAxis map, at the pixel of that entry's x index. Labels are supplied through
 * getXAxis().setXLabels.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * 深度图表：使用 DepthXAxis / DepthYAxis，x轴标签只画在 DepthXAxis 给定的位置
 */
public class MyCombinedChartDepth extends CombinedChart {

    private static final String TAG = MyCombinedChartDepth.class.getSimpleName();

    public MyCombinedChartDepth(Context context) {
        super(context);
    }

    public MyCombinedChartDepth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChartDepth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Runs after the base setup so the axis fields end up holding the depth types; the casting
        // getters below rely on this.
        super.init();
        mXAxis = new DepthXAxis();
        mAxisLeft = new DepthYAxis(DepthYAxis.AxisDependency.LEFT);
        mAxisRight = new DepthYAxis(DepthYAxis.AxisDependency.RIGHT);
    }

    @Override
    public DepthXAxis getXAxis() {
        return (DepthXAxis) mXAxis;
    }

    @Override
    public DepthYAxis getAxisLeft() {
        return (DepthYAxis) mAxisLeft;
    }

    @Override
    public DepthYAxis getAxisRight() {
        return (DepthYAxis) mAxisRight;
    }

    @Override
    protected void drawXLabels(Canvas canvas) {
        SparseArray<String> labels = getXAxis().getXLabels();
        // Nothing is drawn while the axis or its labels are turned off or no label map has been
        // set.
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            // Keys are x indexes converted to pixels; SparseArray keeps its keys sorted, so labels
            // are drawn in ascending index order.
            drawXLabel(canvas, labels.valueAt(i), getPixelForXIndex(labels.keyAt(i)));
        }
    }
}
