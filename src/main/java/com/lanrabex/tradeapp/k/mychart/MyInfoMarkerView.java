/*
 * Fills a chart marker from one KLineBean. The constructor looks up the six text views in the
 * inflated layout and fixes once which of them are shown. setData then writes the date, the open,
 * high, low and close prices cut to the scale given at construction, and the volume divided by a
 * power-of-ten unit chosen by DecimalFormatter.
 */
package com.lanrabex.tradeapp.k.mychart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.k.bean.KLineBean;
import com.lanrabex.tradeapp.k.format.DecimalFormatter;

import java.math.BigDecimal;

/**
 * 选中K线的信息框。mode 0（分时）显示时间、价格和成交量，mode 1（K线）再加上开、高、低。
 */
public class MyInfoMarkerView extends MarkerView {

    private static final String TAG = MyInfoMarkerView.class.getSimpleName();
    private TextView timeTv;
    private TextView openTv;
    private TextView highTv;
    private TextView lowTv;
    private TextView closeTv;
    private TextView volTv;
    private int scale;

    public MyInfoMarkerView(Context context, int layoutResource, int mode, int scale) {
        super(context, layoutResource);
        this.scale = scale;
        timeTv = findViewById(R.id.marker_info_time);
        openTv = findViewById(R.id.marker_info_open);
        highTv = findViewById(R.id.marker_info_high);
        lowTv = findViewById(R.id.marker_info_low);
        closeTv = findViewById(R.id.marker_info_close);
        volTv = findViewById(R.id.marker_info_vol);
        // Any mode other than 0 shows the open, high and low rows; time, close and volume are
        // always visible.
        int visibility = mode == 0 ? View.GONE : View.VISIBLE;
        openTv.setVisibility(visibility);
        highTv.setVisibility(visibility);
        lowTv.setVisibility(visibility);
    }

    public void setData(KLineBean bean) {
        timeTv.setText(bean.date);
        openTv.setText("O " + round(bean.open));
        highTv.setText("H " + round(bean.high));
        lowTv.setText("L " + round(bean.low));
        closeTv.setText("C " + round(bean.close));
        // The exponent from getUnitExponent becomes the divisor passed to formatVolume, e.g.
        // exponent 3 gives 1000, together with the raw volume.
        int exponent = DecimalFormatter.getUnitExponent(bean.vol);
        volTv.setText("V " + DecimalFormatter.formatVolume((int) Math.pow(10, exponent), bean.vol));
    }

    /**
     * The float widens to double, and BigDecimal keeps its exact binary value (0.1f is not exactly
     * 0.1), so DecimalFormatter.round must cut it to scale; toPlainString avoids exponent form.
     */
    private String round(float value) {
        return DecimalFormatter.round(new BigDecimal(value), scale).toPlainString();
    }
}
