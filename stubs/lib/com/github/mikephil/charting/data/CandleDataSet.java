/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private float mShadowWidth = 1f;
    private int mIncreasingColor = 0xFF00FF00;
    private int mDecreasingColor = 0xFFFF0000;
    private int mNeutralColor = 0xFF888888;
    private boolean mShowCandleBar = true;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    protected float low(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float high(CandleEntry e) {
        return e.getHigh();
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public int getNeutralColor() {
        return mNeutralColor;
    }

    public void setShowCandleBar(boolean show) {
        mShowCandleBar = show;
    }

    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    /**
     * Both paint-style setters are ignored here; the library fills or strokes rising and falling
     * candle bodies by them.
     */
    public void setIncreasingPaintStyle(Paint.Style style) {
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
    }

    /**
     * Ignored here; the library can paint shadows in the candle's own color.
     */
    public void setShadowColorSameAsCandle(boolean same) {
    }

    public void setHighlightLineWidth(float width) {
    }
}
