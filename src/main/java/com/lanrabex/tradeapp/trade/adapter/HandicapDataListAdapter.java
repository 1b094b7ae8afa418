/*
 * Lists one side of an order book as rows of price and count; side picks the price colour and
 * which depth bar is shown. getItemViewType returns 1 for every position, so each row is inflated
 * from the item layout and bound in the default branch of onBindViewHolder. setTradingInfo must be
 * called before rows with values are bound, because their prices and counts are scaled with its
 * decimalDigits and decimalNum. calculateTotal should follow any change to items, since the depth
 * bars take totalVolume as their maximum. Row taps reach the listener by position.
 */
package com.lanrabex.tradeapp.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.trade.holder.HandicapDataItemHolder;
import com.lanrabex.tradeapp.trade.holder.HandicapDataPriceHolder;
import com.lanrabex.tradeapp.trade.holder.HandicapDataTitleHolder;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.math.BigDecimal;
import java.util.List;

public class HandicapDataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private HandicapItemClickListener itemClickListener;
    /**
     * Each entry holds a price p and a count c; an entry with both null is shown as a placeholder
     * row.
     */
    private List<BS> items;
    /**
     * The sum of all non-null counts. It starts at zero and changes only when calculateTotal runs.
     */
    private BigDecimal totalVolume = BigDecimal.ZERO;
    private TradingInfo tradingInfo;
    private Context context;
    /**
     * 0 paints prices red and uses the buy bar; any other value paints them green and uses the
     * sell bar.
     */
    private int side;

    public HandicapDataListAdapter(Context context, List<BS> items, int side)
    {
        this.context = context;
        this.items = items;
        this.side = side;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.handicap_data_title,parent,false);
                holder = new HandicapDataTitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.handicap_data_price,parent,false);
                holder = new HandicapDataPriceHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.handicap_data_empty,parent,false);
                holder = new HandicapDataItemHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.handicap_data_item,parent,false);
                holder = new HandicapDataItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        switch (getItemViewType(position))
        {
            case 0:
                HandicapDataTitleHolder titleHolder = (HandicapDataTitleHolder) holder;
                titleHolder.priceTitleText.setText("价格(BTC)");
                titleHolder.countTitleText.setText("数量(LTC)");
                break;
            case 2:
                HandicapDataPriceHolder priceHolder = (HandicapDataPriceHolder) holder;
                BS priceItem = items.get(position);
                priceHolder.priceText.setText(priceItem.p.stripTrailingZeros().toPlainString());
                priceHolder.countText.setText(priceItem.c.stripTrailingZeros().toPlainString());
                priceHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
            case 3:
                HandicapDataItemHolder itemHolder = (HandicapDataItemHolder)holder;
                if(side == 0){
                    itemHolder.priceText.setTextColor(0xffff4b4b);
                } else {
                    itemHolder.priceText.setTextColor(0xffabdb55);
                }
                break;
            default:
                HandicapDataItemHolder itemHolder1 = (HandicapDataItemHolder)holder;
                BS item = items.get(position);
                // A placeholder shows "--" in both columns and gets the side's price colour. It
                // breaks out before the depth bars and the click listener are set.
                if(item.p == null && item.c == null){
                    itemHolder1.priceText.setText("--");
                    itemHolder1.countText.setText("--");
                    if(side == 0){
                        itemHolder1.priceText.setTextColor(0xffff4b4b);
                    } else {
                        itemHolder1.priceText.setTextColor(0xffabdb55);
                    }
                    break;
                }
                itemHolder1.priceText.setText(NumberUtils.toScale(item.p, tradingInfo.decimalDigits).toPlainString());
                itemHolder1.countText.setText(NumberUtils.toScale(item.c, tradingInfo.decimalNum).toPlainString());
                if(side == 0){
                    itemHolder1.priceText.setTextColor(0xffff4b4b);
                    itemHolder1.buyProgressBar.setVisibility(View.VISIBLE);
                    // Progress bars take ints and BigDecimal.intValue drops the fraction: a total
                    // of 12.7 and a count of 3.9 give a bar with max 12 at progress 3. Any count
                    // below 1 shows as an empty bar.
                    itemHolder1.buyProgressBar.setMax(totalVolume.intValue());
                    itemHolder1.buyProgressBar.setProgress(item.c.intValue());
                    // Only this side's bar is visible; the other is set to GONE, so it takes no
                    // layout space.
                    itemHolder1.sellProgressBar.setVisibility(View.GONE);
                } else {
                    itemHolder1.priceText.setTextColor(0xffabdb55);
                    itemHolder1.sellProgressBar.setVisibility(View.VISIBLE);
                    itemHolder1.sellProgressBar.setMax(totalVolume.intValue());
                    itemHolder1.sellProgressBar.setProgress(item.c.intValue());
                    itemHolder1.buyProgressBar.setVisibility(View.GONE);
                }
                itemHolder1.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional and receives the position, which indexes items
                        // directly because each row maps to one entry.
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }

    public void setTradingInfo(TradingInfo info){
        tradingInfo = info;
    }

    // Sums the counts of all entries; used as the progress bars' maximum.
    public void calculateTotal()
    {
        // Resetting first keeps repeated calls from adding onto the previous total. Placeholder
        // entries without a count add nothing.
        totalVolume = BigDecimal.ZERO;
        // For example, counts 2 and 3.5 plus one placeholder entry give a total of 5.5.
        for(BS item : items){
            if(item.c != null){
                totalVolume = totalVolume.add(item.c);
            }
        }
    }

    public void setOnItemClickListener(HandicapItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Callback for taps on order book rows; index is the adapter position, equal to the entry's
     * index in items.
     */
    public interface HandicapItemClickListener{
        void onItemClick(int index);
    }
}
