/*
 * Caches the views of one asset row (container, coin name, balance and locked amount) when the
 * holder is created, so an adapter can bind rows without searching the view tree again. The layout
 * must contain ll_layout, tv_name, tv_balance and tv_lock, or the matching field is null.
 */
package com.lanrabex.tradeapp.fund.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 资产行Holder
 */
public class FundHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public TextView coinNameText;
    public TextView balanceText;
    public TextView lockText;

    public FundHolder(View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.ll_layout);
        coinNameText = itemView.findViewById(R.id.tv_name);
        balanceText = itemView.findViewById(R.id.tv_balance);
        lockText = itemView.findViewById(R.id.tv_lock);
    }
}
