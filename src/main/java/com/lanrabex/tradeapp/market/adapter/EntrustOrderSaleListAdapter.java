/*
 * Shows the sell side of an order book. Each row prints an entry's price and amount at set decimal
 * scales, plus a progress bar comparing that amount to the total of all amounts. An empty list
 * shows ten rows of the empty sell layout. The list belongs to the caller, who must call
 * calculateTotalAmount after changing it and before binding, because each bar reads the stored
 * total. Changing the scales redraws every row.
 */
package com.lanrabex.tradeapp.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.holder.EntrustOrderItemHolder;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.holder.TradeRecordTitleHolder;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class EntrustOrderSaleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BS> items;
    private OnItemClickListener itemClickListener;
    /**
     * Price and amount decimal places. They default to 6 and 4 until setScales or setPriceScale
     * changes them.
     */
    private int priceScale = 6;
    private int amountScale = 4;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public EntrustOrderSaleListAdapter(Context context, List<BS> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.trade_record_title, parent, false);
                holder = new TradeRecordTitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.entrust_order_sale_empty, parent, false);
                holder = new EntrustOrderItemHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.entrust_order_sale_item, parent, false);
                holder = new EntrustOrderItemHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                break;
            case 2:
                break;
            default:
                EntrustOrderItemHolder orderHolder = (EntrustOrderItemHolder) holder;
                BS item = items.get(position);

                orderHolder.priceText.setText(NumberUtils.formatScale(item.p, priceScale).toPlainString());
                orderHolder.valueText.setText(NumberUtils.formatScale(item.c, amountScale).toPlainString());
                // intValue drops fractions. For example, amounts 0.3 and 2.9 make a total of 3.2,
                // giving a maximum of 3 and progress values of 0 and 2.
                orderHolder.progressBar.setMax(totalAmount.intValue());
                orderHolder.progressBar.setProgress(item.c.intValue());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With no items the list reports 10 rows, and each of them has view type 2.
        return  items.size() == 0 ? 10: items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position.
        if (items.size() == 0) {
            return 2;
        }

        return 1;
    }

    public void setPriceScale(int scale) {
        priceScale = scale;
        notifyDataSetChanged();
    }

    public void setScales(int priceScale, int amountScale) {
        this.priceScale = priceScale;
        this.amountScale = amountScale;
        notifyDataSetChanged();
    }

    public void calculateTotalAmount() {
        // Reset before summing, so calling it again after the list changes gives the new total
        // instead of adding to the old one.
        totalAmount = BigDecimal.ZERO;
        for (BS item : items) {
            totalAmount = totalAmount.add(item.c);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
    }
}
