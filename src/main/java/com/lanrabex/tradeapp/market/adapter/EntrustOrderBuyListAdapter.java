/*
 * Shows the buy side of an order book. Each row prints an entry's price and amount at set decimal
 * scales, plus a bar comparing that amount to the sum of all amounts. With no entries the list
 * shows ten rows of the empty buy layout. The caller owns the items list and must call
 * calculateTotalAmount after changing it and before the rows are bound, because the bars use the
 * stored total. setScales and setPriceScale redraw every row.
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

public class EntrustOrderBuyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<BS> items;
    private OnItemClickListener itemClickListener;
    /**
     * Decimal places for price and amount. They are 6 and 4 until a setter changes them.
     */
    private int priceScale = 6;
    private int amountScale = 4;
    private BigDecimal totalAmount = BigDecimal.ZERO;

    public EntrustOrderBuyListAdapter(Context context, List<BS> items) {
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
                view = LayoutInflater.from(context).inflate(R.layout.entrust_order_buy_empty, parent, false);
                holder = new EntrustOrderItemHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.entrust_order_buy_item, parent, false);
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
                // Both values pass through intValue, which drops fractions. For example, amounts
                // 0.5 and 1.2 give a maximum of 1 and progress values of 0 and 1.
                orderHolder.progressBar.setMax(totalAmount.intValue());
                orderHolder.progressBar.setProgress(item.c.intValue());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports 10 rows, and each of them has view type 2.
        return  items.size() == 0 ? 10: items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type: type 2 while the list is empty, type 1 otherwise.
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
        // Starts again from zero, so repeated calls do not add the amounts twice.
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
