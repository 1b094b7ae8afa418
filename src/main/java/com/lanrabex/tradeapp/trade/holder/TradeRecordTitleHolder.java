/*
 * Holder that only wraps its item view, passing it to RecyclerView.ViewHolder, with no fields of
 * its own.
 */
package com.lanrabex.tradeapp.trade.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 成交记录标题行Holder，不绑定数据
 */
public class TradeRecordTitleHolder extends RecyclerView.ViewHolder {

    public TradeRecordTitleHolder(View itemView) {
        super(itemView);
    }
}
