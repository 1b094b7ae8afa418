/*
 * Lists each coin balance in a RecyclerView with alternating row colours, showing the available
 * and locked amounts. The list and the hideAmount flag are replaced through setFunds and
 * setHideAmount, and both calls redraw every row. Row clicks go to an optional listener.
 */
package com.lanrabex.tradeapp.fund.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.bean.FundInfoBean;
import com.lanrabex.tradeapp.fund.holder.FundHolder;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class FundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When true, both amounts render as a fixed mask instead of numbers; set it through
     * setHideAmount so the rows refresh.
     */
    public boolean hideAmount;
    private Context                 context;
    private List<FundInfoBean.ListBean> funds;
    private FundItemClickListener itemClickListener;


    public FundListAdapter(Context context, List<FundInfoBean.ListBean> funds) {
        this.context = context;
        this.funds = funds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.fund_item, parent, false);
        RecyclerView.ViewHolder holder = new FundHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FundHolder fundHolder = (FundHolder) holder;
        FundInfoBean.ListBean listBean = funds.get(position);
        int evenRowColor = 0xff121E2B;
        int oddRowColor = 0xff0E1823;
        // Even positions use one shade and odd positions the other, e.g. position 0 gets
        // 0xff121E2B and position 3 gets 0xff0E1823. Both branches set a colour, so a recycled row
        // never keeps its old one.
        if (position % 2 == 0) {
            fundHolder.itemLayout.setBackgroundColor(evenRowColor);
        } else {
            fundHolder.itemLayout.setBackgroundColor(oddRowColor);
        }
        // The listener is checked at click time, so a null listener just ignores the tap; the
        // reported position is the one bound here.
        fundHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(fundHolder, position);
                }
            }
        });
        fundHolder.coinNameText.setText(listBean.coinShortName);
        if (hideAmount) {
            fundHolder.balanceText.setText("******");
            fundHolder.lockText.setText("******");
        } else {
            // balance and lock must be decimal strings, since the BigDecimal constructor throws on
            // anything else, null included. Each is passed with the coin's decimalDigits to
            // NumberUtils.formatAmount, and toPlainString keeps the result out of exponent
            // notation.
            fundHolder.balanceText.setText(NumberUtils.formatAmount(new BigDecimal(listBean.balance),
                                                          listBean.decimalDigits).toPlainString());
            fundHolder.lockText.setText(NumberUtils.formatAmount(new BigDecimal(listBean.lock),
                                                          listBean.decimalDigits).toPlainString());
        }
    }

    @Override
    public int getItemCount() {
        return funds.size();
    }

    public void setHideAmount(boolean hideAmount) {
        this.hideAmount = hideAmount;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FundItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Stores the given list reference as is, then redraws all rows.
     */
    public void setFunds(List<FundInfoBean.ListBean> funds) {
        this.funds = funds;
        notifyDataSetChanged();
    }

    public interface FundItemClickListener {
        void onItemClick(FundHolder holder, int position);
    }


}
