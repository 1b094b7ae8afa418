/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float mLineWidth = 1f;
    private boolean mDrawFilled;
    private int mFillColor = 0x338CEAFF;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    @Override
    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Empty here, so no circles are drawn; the library draws a circle at each entry by default.
     */
    public void setDrawCircles(boolean enabled) {
    }
}
