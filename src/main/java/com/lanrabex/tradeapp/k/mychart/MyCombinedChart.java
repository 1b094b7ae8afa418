/*
 * Draws a custom crosshair overlay from the chart's first highlighted index. One setMarker
 * overload gives the price chart a horizontal line, a price tag and a bar info box; the other
 * gives a lower chart the line and a time tag at the bottom. Values come from the shared
 * DataParse: the bar list for the info box and the x labels for the time tag. Nothing is drawn
 * until a setMarker call has set dataParse.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanrabex.tradeapp.k.bean.DataParse;

/**
 * K线、成交量、指标图表：在选中位置画十字线的横线、左侧价格、信息框和底部时间。
 */
public class MyCombinedChart extends CombinedChart {

    private static final String TAG = MyCombinedChart.class.getSimpleName();
    private MyLeftMarkerView leftMarkerView;
    private MyHMarkerView hMarkerView;
    private MyInfoMarkerView infoMarkerView;
    private MyBottomMarkerView bottomMarkerView;
    private DataParse dataParse;
    private int scale;

    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves bottomMarkerView untouched, so a chart set up only this way draws no time tag.
     */
    public void setMarker(MyLeftMarkerView leftMarkerView, MyHMarkerView hMarkerView, MyInfoMarkerView infoMarkerView, DataParse dataParse) {
        this.leftMarkerView = leftMarkerView;
        this.hMarkerView = hMarkerView;
        this.infoMarkerView = infoMarkerView;
        this.dataParse = dataParse;
    }

    /**
     * Leaves the left and info markers untouched, so this chart draws only the line and the bottom
     * time tag.
     */
    public void setMarker(MyBottomMarkerView bottomMarkerView, MyHMarkerView hMarkerView, DataParse dataParse) {
        this.bottomMarkerView = bottomMarkerView;
        this.hMarkerView = hMarkerView;
        this.dataParse = dataParse;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // Only the first highlight is used; without one, or before setMarker, nothing is drawn.
        if (mIndicesToHighlight == null || mIndicesToHighlight.length == 0 || mIndicesToHighlight[0] == null || dataParse == null) {
            return;
        }
        Highlight h = mIndicesToHighlight[0];
        int xIndex = h.getXIndex();
        float x = getPixelForXIndex(xIndex);
        // The line follows the finger's y, not the bar's value.
        float y = h.getTouchY();
        // Side markers go on the half away from the touch point; for example, with the content
        // spanning 0..1000, x = 700 puts them at the left edge.
        boolean rightHalf = x > mContent.centerX();
        // 横线和左侧价格只在触点落在本图内时画
        if (y >= mContent.top && y <= mContent.bottom) {
            if (hMarkerView != null) {
                hMarkerView.draw(canvas, mContent.left, y, (int) mContent.width());
            }
            if (leftMarkerView != null) {
                // Shows the y value under the finger, not the bar's close.
                leftMarkerView.setData(h.getTouchYValue());
                // Measured after setData because the new text changes its size; the measured width
                // is only valid after a measure.
                measure(leftMarkerView);
                float left = rightHalf ? mContent.left : mContent.right - leftMarkerView.getMeasuredWidth();
                // Centred vertically on the touch y.
                leftMarkerView.draw(canvas, left, y - leftMarkerView.getMeasuredHeight() / 2f, 0);
            }
        }
        // Skips the box when the highlight index lies outside the bar list.
        if (infoMarkerView != null && xIndex >= 0 && xIndex < dataParse.getKLineDatas().size()) {
            infoMarkerView.setData(dataParse.getKLineDatas().get(xIndex));
            measure(infoMarkerView);
            float left = rightHalf ? mContent.left : mContent.right - infoMarkerView.getMeasuredWidth();
            // Pinned to the top of the content area.
            infoMarkerView.draw(canvas, left, mContent.top, 0);
        }
        if (bottomMarkerView != null && xIndex >= 0 && xIndex < dataParse.getXVals().size()) {
            bottomMarkerView.setData(dataParse.getXVals().get(xIndex));
            measure(bottomMarkerView);
            float width = bottomMarkerView.getMeasuredWidth();
            // Centred on x, then clamped into the view; for example, x = 10 and a width of 80 give
            // max(0, −30) = 0.
            float left = Math.max(0, Math.min(x - width / 2f, getWidth() - width));
            // Sits on the content bottom unless that would push it past the view's bottom edge.
            bottomMarkerView.draw(canvas, left, Math.min(mContent.bottom, getHeight() - bottomMarkerView.getMeasuredHeight()), 0);
        }
    }

    private static void measure(View view) {
        // UNSPECIFIED with size 0 lets the view report its natural size.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
