/*
 * Finds the row's price and value labels and its progress bar once, in the constructor, and
 * exposes them to the adapter that binds them. The layout must contain tv_price, tv_value and
 * progressBar; a missing id leaves the matching field null.
 */
package com.lanrabex.tradeapp.market.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

public class EntrustOrderItemHolder extends RecyclerView.ViewHolder {

    public View     rootView;
    public TextView priceText;
    public TextView valueText;
    public ProgressBar  progressBar;

    public EntrustOrderItemHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        priceText = itemView.findViewById(R.id.tv_price);
        valueText = itemView.findViewById(R.id.tv_value);
        progressBar = itemView.findViewById(R.id.progressBar);
    }
}
