/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bars. In this stand-in a bar takes color 0 when its value is at least 0 and color 1 (if set)
 * when it is negative.
 */
public class BarDataSet extends DataSet<BarEntry> {

    private float mBarSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * @param percent gap between bars, in percent of a slot
     */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    public float getBarSpace() {
        return mBarSpace;
    }

    /**
     * Empty here; the library keeps this alpha for the overlay on a highlighted bar.
     */
    public void setHighLightAlpha(int alpha) {
    }
}
