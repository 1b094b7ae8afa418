/*
 * Looks up the row container, the address text and the label text once, when the holder is
 * created, so binding a row needs no further findViewById calls. The layout must contain
 * rl_layout, tv_address and tv_name, or the matching field is null.
 */
package com.lanrabex.tradeapp.fund.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;

/**
 * 提币地址行Holder
 */
public class AddressHolder extends RecyclerView.ViewHolder {

    public View itemLayout;
    public TextView addressText;
    public TextView labelText;

    public AddressHolder(View itemView) {
        super(itemView);

        itemLayout = itemView.findViewById(R.id.rl_layout);
        addressText = itemView.findViewById(R.id.tv_address);
        labelText = itemView.findViewById(R.id.tv_name);
    }
}
