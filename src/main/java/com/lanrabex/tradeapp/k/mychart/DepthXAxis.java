/*
 * X axis for the depth chart that carries a sparse map from x index to label text;
 * MyCombinedChartDepth draws only these labels, and draws none while the map is null.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * 深度图x轴：只在给定的x位置画标签
 */
public class DepthXAxis extends XAxis {

    private static final String TAG = DepthXAxis.class.getSimpleName();
    private SparseArray<String> xLabels;

    public DepthXAxis() {
        super();
    }

    /**
     * @param labels label text by x index
     */
    public void setXLabels(SparseArray<String> labels) {
        this.xLabels = labels;
    }

    public SparseArray<String> getXLabels() {
        return xLabels;
    }
}
