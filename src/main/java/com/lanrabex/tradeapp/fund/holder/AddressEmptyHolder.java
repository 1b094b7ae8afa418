/*
 * Passes the row view to RecyclerView.ViewHolder and looks up no child views, so there is nothing
 * to bind.
 */
package com.lanrabex.tradeapp.fund.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 地址列表为空时的占位行Holder，不绑定数据
 */
public class AddressEmptyHolder extends RecyclerView.ViewHolder {

    public AddressEmptyHolder(View itemView) {
        super(itemView);
    }
}
