/*
 * Holder for one order-book row that caches its price and count texts and its two progress bars
 * once, so binding only sets values on the public fields.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 盘口行Holder。rootView 为整行
 */
public class HandicapDataItemHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView priceText;
    public TextView countText;
    public ProgressBar buyProgressBar;
    public ProgressBar sellProgressBar;

    public HandicapDataItemHolder(View itemView) {
        super(itemView);
        // rootView is the item view itself, not a child found by id.
        rootView = itemView;

        priceText = itemView.findViewById(R.id.tv_price);
        countText = itemView.findViewById(R.id.tv_count);
        buyProgressBar = itemView.findViewById(R.id.progressBar_buy);
        sellProgressBar = itemView.findViewById(R.id.progressBar_sale);
    }
}
