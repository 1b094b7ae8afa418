/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * A y axis. Labels are drawn inside the plot, at its left or right edge.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;
    private float mAxisMinValue = Float.NaN;
    private YAxisValueFormatter mFormatter;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setLabelCount(int count, boolean force) {
        // The force flag is ignored and the count is kept at one or more with no upper limit;
        // MPAndroidChart clamps it to 2 through 25.
        mLabelCount = Math.max(count, 1);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * @param percent headroom above the highest value, in percent of the range
     */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }

    /**
     * Fixes the bottom of the axis at this value.
     */
    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    /**
     * The label text for a value: the formatter's, or the value itself.
     */
    public String getFormattedLabel(float value) {
        // Without a formatter this prints the raw float, where MPAndroidChart uses a default
        // formatter with fixed decimals.
        return mFormatter == null ? String.valueOf(value) : mFormatter.getFormattedValue(value, this);
    }

    /**
     * Ignored: labels are always inside the plot, unlike MPAndroidChart's OUTSIDE_CHART default.
     */
    public void setPosition(YAxisLabelPosition position) {
    }

    public void setShowOnlyMinMax(boolean enabled) {
    }
}
