/*
 * Lists market pairs, one row per TradingData, with alternating row shades. Each row shows the
 * pair name, turnover, latest price, a converted price, a follow star and the price change colored
 * by direction. When the items list is empty, the adapter reports a single extra row whose text
 * depends on mode. A row tap passes the holder and the position to the registered listener, and
 * the caller uses that position to look up the item.
 */
package com.lanrabex.tradeapp.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.holder.EmptyHolder;
import com.lanrabex.tradeapp.market.holder.MarketDataHolder;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.util.List;

public class MarketDataListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TradingData> items;
    private OnItemClickListener itemClickListener;
    /**
     * 0 picks the no_select empty text, and any other value picks the no_data text.
     */
    private int mode;   // 0:自选

    public MarketDataListAdapter(Context context, List<TradingData> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent, false);
                holder = new EmptyHolder(view);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.market_data_item, parent, false);
                holder = new MarketDataHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                if (mode == 0) {
                    emptyHolder.emptyText.setText(R.string.no_select);
                } else {
                    emptyHolder.emptyText.setText(R.string.no_data);
                }
                break;
            default:
                final MarketDataHolder dataHolder = (MarketDataHolder) holder;
                final TradingData marketData = items.get(position);

                // Set on every bind, so a recycled row always takes the shade of its new position:
                // even positions get one color, odd positions the other.
                if (position % 2 == 0) {
                    dataHolder.layout.setBackgroundColor(0xFF121E2B);
                } else {
                    dataHolder.layout.setBackgroundColor(0xFF0E1823);
                }

                if (marketData.coinType != null) {
                    // "BTC/USDT" shows name "BTC" and market " / USDT". Without a slash the whole
                    // value is the name. With more than one slash only the first part shows. In
                    // both cases marketText is emptied, and a null coinType empties both texts,
                    // so a recycled row shows nothing of the pair bound before.
                    String[] coinType = marketData.coinType.split("/");
                    if (coinType != null && coinType.length == 2) {
                        dataHolder.nameText.setText(coinType[0]);
                        dataHolder.marketText.setText(" / " + coinType[1]);
                    } else {
                        dataHolder.nameText.setText(coinType[0]);
                        dataHolder.marketText.setText("");
                    }
                } else {
                    dataHolder.nameText.setText("");
                    dataHolder.marketText.setText("");
                }

                // Turnover is formatted with NumberUtils.formatAmount and then placed into the
                // turnover_text format string.
                dataHolder.turnoverText.setText(String.format(context.getString(R.string.turnover_text),
                        NumberUtils.formatAmount(marketData.totalNum)));
                // The latest price is scaled by each item's own decimalDigits, so pairs can show
                // different precision.
                dataHolder.rangeText.setText(NumberUtils.formatScale(marketData.latestDealPrize, marketData.decimalDigits).toPlainString());
                // CoinRate must be non-null for every data row, because getLanguagePrice is called
                // on it directly.
                dataHolder.priceText.setText(marketData.CoinRate.getLanguagePrice());
                if (marketData.isOptional == 1) {
                    dataHolder.starIcon.setVisibility(View.VISIBLE);
                } else {
                    dataHolder.starIcon.setVisibility(View.GONE);
                }

                // Flag 0 prints the change as it is on the sale background. Flag 1 adds a "+" and
                // uses the buy background. Any other value prints the change unsigned on the buy
                // background. The change always has 2 decimals and a "%" suffix, and every branch
                // sets rangeText's color, so a recycled row never keeps an old color.
                if ( marketData.flag == 0) {
                    dataHolder.upsDownsButton.setText(NumberUtils.formatScale(marketData.prizeIncrease, 2).toPlainString() + "%");
                    dataHolder.upsDownsButton.setBackgroundResource(R.drawable.btn_sale);
                    dataHolder.rangeText.setTextColor(0xFFFF4B4B);
                } else if ( marketData.flag == 1) {
                    dataHolder.upsDownsButton.setText("+" + NumberUtils.formatScale(marketData.prizeIncrease, 2).toPlainString() + "%");
                    dataHolder.upsDownsButton.setBackgroundResource(R.drawable.btn_buy);
                    dataHolder.rangeText.setTextColor(0xFFABDB55);
                } else{
                    dataHolder.upsDownsButton.setText(NumberUtils.formatScale(marketData.prizeIncrease, 2).toPlainString() + "%");
                    dataHolder.upsDownsButton.setBackgroundResource(R.drawable.btn_buy);
                    dataHolder.rangeText.setTextColor(0xFFFFFFFF);
                }

                // A new listener is made on every bind and captures the position from that bind,
                // so a click reports the position the row had when it was last bound.
                dataHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(dataHolder, position);
                        }
                    }
                });
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still shows one row. Position 0 then fails the items.size() > position
        // test and becomes the empty view.
        return  items.size() > 0 ? items.size(): 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are data rows of type 0. Only the extra row of an empty list
        // has type 1.
        if (items.size() > position) {
            return 0;
        }

        return 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MarketDataHolder holder, int position);
    }
}
