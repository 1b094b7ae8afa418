/*
 * A MarkerView with no logic of its own; the parent constructor inflates the given layout, and the
 * marker draws whatever that layout holds.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * 十字线的横线
 */
public class MyHMarkerView extends MarkerView {

    private static final String TAG = MyHMarkerView.class.getSimpleName();

    public MyHMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
