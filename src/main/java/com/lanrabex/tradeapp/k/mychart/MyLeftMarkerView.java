/*
 * Price label for the left side of the crosshair: the constructor keeps the decimal scale and
 * finds marker_tv, and setData rewrites that text for each new value.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.k.format.DecimalFormatter;

import java.math.BigDecimal;

/**
 * 十字线左侧的价格标签
 */
public class MyLeftMarkerView extends MarkerView {

    private static final String TAG = MyLeftMarkerView.class.getSimpleName();
    private TextView markerTv;
    private int scale;

    public MyLeftMarkerView(Context context, int layoutResource, int scale) {
        super(context, layoutResource);
        this.scale = scale;
        markerTv = findViewById(R.id.marker_tv);
    }

    /**
     * The value rounded to the scale given at construction.
     */
    public void setData(float value) {
        // new BigDecimal throws NumberFormatException for NaN or an infinite value, so those
        // values clear the label instead.
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            markerTv.setText("");
        } else {
            markerTv.setText(DecimalFormatter.round(new BigDecimal(value), scale).toPlainString());
        }
    }
}
