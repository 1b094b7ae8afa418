/*
 * Keeps several charts on the viewport of one source chart. As the source's gesture listener,
 * every scale or pan callback copies the source's touch matrix into each destination and redraws
 * it, so zoom and scroll stay aligned across the price, volume and indicator charts.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 图表联动：源图表平移或缩放后，目标图表采用同样的视口
 */
public class ChartGestureSync implements OnChartGestureListener {

    private static final String TAG = ChartGestureSync.class.getSimpleName();
    private Chart srcChart;
    private Chart[] dstCharts;

    public ChartGestureSync(Chart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    /**
     * Copies the source's touch matrix (x zoom and pan) to every destination and redraws it.
     */
    private void syncCharts() {
        Matrix srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        for (Chart dstChart : dstCharts) {
            // Matrix.set copies the values, so each destination keeps its own matrix object. The
            // whole matrix is copied, including any y scale.
            dstChart.getViewPortHandler().getMatrixTouch().set(srcMatrix);
            dstChart.invalidate();
        }
    }
}
