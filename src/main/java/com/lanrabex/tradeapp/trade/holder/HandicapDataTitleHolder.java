/*
 * Holder for the title row: it caches the two title text views once, and either one is null if the
 * layout has no view with that id.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 盘口标题行Holder
 */
public class HandicapDataTitleHolder extends RecyclerView.ViewHolder {

    public TextView priceTitleText;
    public TextView countTitleText;

    public HandicapDataTitleHolder(View itemView) {
        super(itemView);

        priceTitleText = itemView.findViewById(R.id.tv_price_title);
        countTitleText = itemView.findViewById(R.id.tv_count_title);
    }
}
