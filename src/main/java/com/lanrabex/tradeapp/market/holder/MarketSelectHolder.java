/*
 * Holds the views of one selectable trading-pair row: its container, the name, range and ups/downs
 * labels, and the iv_collect icon. SelectMarketFragment's item-click callback receives this
 * holder. It looks up the same ids as SearchResultHolder, so both holders can bind layouts that
 * share these ids.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class MarketSelectHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public TextView nameText;
    public TextView rangeText;
    public TextView upsDownsText;
    public ImageView collectIcon;


    public MarketSelectHolder(View itemView) {
        super(itemView);

        layout = itemView.findViewById(R.id.ll_layout);
        nameText = itemView.findViewById(R.id.tv_name);
        rangeText = itemView.findViewById(R.id.tv_range);
        upsDownsText = itemView.findViewById(R.id.tv_ups_downs);
        collectIcon = itemView.findViewById(R.id.iv_collect);

    }
}
