/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Holds the chart's touch matrix (x zoom and x pan in pixels) and its zoom limits.
 */
public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;

    /**
     * The live matrix: changes to it move the chart.
     */
    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    public void setMinimumScaleX(float xScale) {
        mMinScaleX = Math.max(xScale, 1f);
    }

    public void setMaximumScaleX(float xScale) {
        mMaxScaleX = xScale == 0f ? Float.MAX_VALUE : xScale;
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    /**
     * Keeps the x zoom within the limits (never below 1) and the pan within a content of this
     * width; y is never zoomed or panned.
     */
    public void limitTransAndScale(float contentWidth) {
        mMatrixTouch.getValues(mValues);
        float scale = Math.max(Math.min(Math.max(mValues[Matrix.MSCALE_X], mMinScaleX), mMaxScaleX), 1f);
        float minTrans = -contentWidth * (scale - 1f);
        mValues[Matrix.MSCALE_X] = scale;
        mValues[Matrix.MTRANS_X] = Math.min(Math.max(mValues[Matrix.MTRANS_X], minTrans), 0f);
        mValues[Matrix.MSKEW_X] = 0f;
        mValues[Matrix.MSKEW_Y] = 0f;
        // Y is pinned here, whereas the library clamps y scale and y pan between its own limits,
        // as it does for x.
        mValues[Matrix.MSCALE_Y] = 1f;
        mValues[Matrix.MTRANS_Y] = 0f;
        mMatrixTouch.setValues(mValues);
    }
}
