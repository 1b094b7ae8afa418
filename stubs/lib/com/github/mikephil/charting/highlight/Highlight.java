/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), a chart renderer that no
 * registry serves here. It keeps only the classes and members the app and its k.* classes call.
 */
package com.github.mikephil.charting.highlight;

/**
 * A selected x index, with the touch's pixel y and the y-axis value at that pixel.
 */
public class Highlight {

    private int mXIndex;
    private float mValue;
    private int mDataIndex;
    private int mDataSetIndex;
    private float mTouchY;
    private float mTouchYValue;

    /**
     * @param dataIndex    position of the chart data in CombinedData.getAllData()
     * @param dataSetIndex position of the data set in that chart data
     */
    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex) {
        mXIndex = xIndex;
        mValue = value;
        mDataIndex = dataIndex;
        mDataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public float getValue() {
        return mValue;
    }

    public int getDataIndex() {
        return mDataIndex;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public float getTouchY() {
        return mTouchY;
    }

    public void setTouchY(float touchY) {
        mTouchY = touchY;
    }

    public float getTouchYValue() {
        return mTouchYValue;
    }

    public void setTouchYValue(float touchYValue) {
        mTouchYValue = touchYValue;
    }
}
