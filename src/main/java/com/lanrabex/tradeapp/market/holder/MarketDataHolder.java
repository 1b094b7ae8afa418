/*
 * Finds the views of one market data row once, in the constructor, and exposes them as public
 * fields that an adapter writes into when it binds the row. Nothing is set on the views here. The
 * inflated layout must contain all eight looked-up ids, because a missing id leaves its field null
 * and only fails when the adapter uses it.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 行情数据行Holder
 */

public class MarketDataHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public ImageView starIcon;
    public TextView nameText;
    public TextView marketText;
    public TextView turnoverText;
    public TextView rangeText;
    public TextView priceText;
    public Button upsDownsButton;

    public MarketDataHolder(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.ll_layout);
        starIcon = itemView.findViewById(R.id.iv_star);
        nameText = itemView.findViewById(R.id.tv_name);
        marketText = itemView.findViewById(R.id.tv_market);
        turnoverText = itemView.findViewById(R.id.tv_turnover);
        rangeText = itemView.findViewById(R.id.tv_range);
        priceText = itemView.findViewById(R.id.tv_price);
        upsDownsButton = itemView.findViewById(R.id.btn_ups_downs);
    }
}
