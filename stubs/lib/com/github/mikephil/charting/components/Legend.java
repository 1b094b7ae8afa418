/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.components;

/**
 * The legend: one colored square and the label of each data set, above the plot.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, CIRCLE, LINE
    }

    public enum LegendPosition {
        ABOVE_CHART_CENTER, BELOW_CHART_CENTER
    }

    private float mFormSize = 8f;

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    /**
     * Ignored; the forms are always squares.
     */
    public void setForm(LegendForm form) {
    }

    /**
     * Ignored: always centered above, unlike MPAndroidChart's default below left.
     */
    public void setPosition(LegendPosition position) {
    }
}
