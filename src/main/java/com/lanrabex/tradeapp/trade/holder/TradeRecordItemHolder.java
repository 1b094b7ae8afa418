/*
 * Looks up the time, price and amount text views once at construction, so each bind sets text
 * through the fields without searching the view tree again.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 成交记录行Holder。占位行（trade_record_empty）没有这些控件，字段为 null
 */
public class TradeRecordItemHolder extends RecyclerView.ViewHolder {

    public TextView timeText;
    public TextView priceText;
    public TextView amountText;

    public TradeRecordItemHolder(View itemView) {
        super(itemView);

        timeText = itemView.findViewById(R.id.tv_time);
        priceText = itemView.findViewById(R.id.tv_price);
        amountText = itemView.findViewById(R.id.tv_amount);
    }
}
