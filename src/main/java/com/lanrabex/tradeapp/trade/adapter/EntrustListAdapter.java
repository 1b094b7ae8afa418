/*
 * Feeds a RecyclerView with trading orders, one row per order, or a single "no history" row when
 * the list is empty. getItemCount and getItemViewType work together: with no orders the count is
 * 1, and position 0 lies past the end, so it gets type 1, the empty view. Otherwise every position
 * gets type 0. onBindViewHolder fills the order rows and passes each row tap, by position, to a
 * listener set through setOnItemClickListener.
 */
package com.lanrabex.tradeapp.trade.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.holder.EmptyHolder;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.trade.holder.EntrustDataHolder;
import com.lanrabex.tradeapp.utils.DateUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class EntrustListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Kept as passed in, so this adapter reads the caller's list, including later changes the
     * caller makes to it.
     */
    private List<TradingOrder> orders;
    private EntrustItemClickListener itemClickListener;

    public EntrustListAdapter(Context context, List<TradingOrder> orders)
    {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        RecyclerView.ViewHolder holder;
        switch (viewType)
        {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.empty_view,parent,false);
                holder = new EmptyHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.entrust_data_item,parent,false);
                holder = new EntrustDataHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        switch (getItemViewType(position))
        {
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder)holder;
                emptyHolder.emptyText.setText(R.string.no_history);
                break;
            default:
                EntrustDataHolder entrustDataHolder = (EntrustDataHolder)holder;
                TradingOrder order = orders.get(position);
                // Rows alternate between two dark background colours by position parity, so
                // positions 0, 2 and 4 share one shade and 1, 3 and 5 the other.
                if(position%2==0){
                    entrustDataHolder.rootLayout.setBackgroundColor(0xff121e2b);
                } else {
                    entrustDataHolder.rootLayout.setBackgroundColor(0xff0e1823);
                }
                entrustDataHolder.nameText.setText(order.fvirtualcointype.fShortName);
                entrustDataHolder.pairText.setText(" / " + order.fvirtualcointypeTrade.fShortName);
                entrustDataHolder.timeText.setText(DateUtils.format(order.flastUpdatTime, new SimpleDateFormat("MM-dd HH:mm:ss")));
                // Both price fields use the first coin's decimalDigits, while the filled and total
                // quantities below use its decimalNum. The filled quantity is fcount minus
                // fleftCount, so a count of 10 with 4 remaining shows 6.
                entrustDataHolder.priceText.setText(NumberUtils.toScale(order.fprize, order.fvirtualcointype.decimalDigits).toPlainString());
                entrustDataHolder.turnoverPriceText.setText(NumberUtils.toScale(order.fprize, order.fvirtualcointype.decimalDigits).toPlainString());
                entrustDataHolder.turnoverCountText.setText(NumberUtils.toScale(order.fcount.subtract(order.fleftCount), order.fvirtualcointype.decimalNum).toPlainString());
                entrustDataHolder.countText.setText(NumberUtils.toScale(order.fcount, order.fvirtualcointype.decimalNum).toPlainString());
                // Type 0 shows the buy icon and type 1 the sale icon; any other value sets no
                // image in this bind.
                switch (order.fentrustType)
                {
                    case 0:
                        entrustDataHolder.typeImage.setImageResource(R.drawable.icon_blue_buy);
                        break;
                    case 1:
                        entrustDataHolder.typeImage.setImageResource(R.drawable.icon_red_sale);
                        break;
                }
                entrustDataHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional, and only the row position is passed on, so the
                        // receiver looks the order up in its own list.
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
        return orders.size()>0 ? orders.size() : 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(orders.size()<=position){
            return 1;
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(EntrustItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Callback for taps on order rows; index is the adapter position of the tapped row.
     */
    public interface EntrustItemClickListener{
        void onItemClick(int index);
    }
}
