/*
 * Caches the container, name, subtitle and status views of one currency row when the holder is
 * created. The field names differ from the ids: subtitleText reads tv_text and statusText reads
 * tv_status. A missing id leaves its field null.
 */
package com.lanrabex.tradeapp.fund.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 选择币种行Holder
 */
public class SelectCurrencyHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public TextView nameText;
    public TextView subtitleText;
    public TextView statusText;

    public SelectCurrencyHolder(View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.rl_layout);
        nameText = itemView.findViewById(R.id.tv_name);
        subtitleText = itemView.findViewById(R.id.tv_text);
        statusText = itemView.findViewById(R.id.tv_status);
    }
}
