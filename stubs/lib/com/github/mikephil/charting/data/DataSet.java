/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared base of the line, bar and candle data sets: the entries, a label and the settings
 * the drawing reads. Settings nothing draws are accepted and ignored.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mHighlightEnabled = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public List<T> getYVals() {
        return mYVals;
    }

    @Override
    public T getEntryForXIndex(int xIndex) {
        if (xIndex >= 0 && xIndex < mYVals.size() && mYVals.get(xIndex) != null
                && mYVals.get(xIndex).getXIndex() == xIndex) {
            return mYVals.get(xIndex);
        }
        for (T e : mYVals) {
            if (e != null && e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    /**
     * The lowest value of an entry; candles override it with the shadow low.
     */
    protected float low(T e) {
        return e.getVal();
    }

    protected float high(T e) {
        return e.getVal();
    }

    /**
     * NaN entries are skipped; NaN when there is no value at all.
     */
    @Override
    public float getYMin() {
        float min = Float.NaN;
        for (T e : mYVals) {
            if (e != null && !Float.isNaN(low(e)) && (Float.isNaN(min) || low(e) < min)) {
                min = low(e);
            }
        }
        return min;
    }

    @Override
    public float getYMax() {
        float max = Float.NaN;
        for (T e : mYVals) {
            if (e != null && !Float.isNaN(high(e)) && (Float.isNaN(max) || high(e) > max)) {
                max = high(e);
            }
        }
        return max;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    /**
     * A null or empty list keeps the old colors here, while the library takes any list as given.
     */
    public void setColors(List<Integer> colors) {
        if (colors != null && colors.size() > 0) {
            mColors = colors;
        }
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    /**
     * These four setters are empty here; the library draws value labels with this size and color,
     * and a horizontal highlight line.
     */
    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }
}
