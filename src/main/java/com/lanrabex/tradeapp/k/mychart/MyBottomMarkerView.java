/*
 * Marker view holding one time label; MyCombinedChart sets its text from the DataParse x labels,
 * measures it and draws it below the crosshair.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.lanrabex.tradeapp.R;

/**
 * 十字线底部的时间标签
 */
public class MyBottomMarkerView extends MarkerView {

    private static final String TAG = MyBottomMarkerView.class.getSimpleName();
    private TextView markerTv;

    public MyBottomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // layoutResource must contain a view with id marker_tv, or markerTv is null.
        markerTv = findViewById(R.id.marker_tv);
    }

    public void setData(String time) {
        markerTv.setText(time);
    }
}
