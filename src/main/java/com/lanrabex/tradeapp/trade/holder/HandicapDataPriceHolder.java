/*
 * Holder that caches the price and count text views once at construction, so binding sets them
 * through the public fields without new lookups.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 盘口价格行Holder。rootView 为整行
 */
public class HandicapDataPriceHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView priceText;
    public TextView countText;

    public HandicapDataPriceHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        priceText = itemView.findViewById(R.id.tv_price);
        countText = itemView.findViewById(R.id.tv_count);
    }
}
