/*
 * Keeps a header row's root view and its tv_title label so that an adapter can set the title text
 * when binding the row.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class MarketSelectHeadHolder extends RecyclerView.ViewHolder {

    public View     rootView;
    public TextView titleText;

    public MarketSelectHeadHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        titleText = itemView.findViewById(R.id.tv_title);
    }
}
