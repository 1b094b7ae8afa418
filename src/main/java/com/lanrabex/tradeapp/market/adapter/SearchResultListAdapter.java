/*
 * Fills a RecyclerView with search hits from a caller-owned list of TradingData. Each row gets its
 * coin name, latest price, change percentage and follow icon the same way as the market select
 * list, but without alternating backgrounds. Follow-icon taps reach onFollowClick with the icon
 * view and row taps reach onItemClick with the holder, in both cases only once a listener is set.
 */
package com.lanrabex.tradeapp.market.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.holder.SearchResultHeadHolder;
import com.lanrabex.tradeapp.market.holder.SearchResultHolder;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.util.List;

/**
 * 搜索结果列表的适配器
 */
public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so a null list fails on the
     * first layout pass.
     */
    private List<TradingData> tradingDataList;
    private OnItemClickListener onItemClickListener;

    public SearchResultListAdapter(Context context, List<TradingData> tradingDataList) {
        this.context = context;
        this.tradingDataList = tradingDataList;
    }

    // 数据项的类型
    @Override
    public int getItemViewType(int position) {
        // A constant 1 sends every position through the default branches, creating and binding
        // SearchResultHolder rows.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 inflates the head layout and any other type the item layout, with attachToRoot
        // false because RecyclerView attaches the view itself.
        switch (viewType) {
            case 0:
                View headView = LayoutInflater.from(context).inflate(R.layout.search_result_head, parent,
                        false);
                holder = new SearchResultHeadHolder(headView);
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent,
                        false);
                holder = new SearchResultHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                break;
            default:
                final SearchResultHolder marketHolder = (SearchResultHolder) holder;
                // The price is passed to NumberUtils.round with data.decimalDigits, then trailing
                // zeros are stripped and toPlainString avoids an exponent, so 100 still prints as
                // 100.
                final TradingData data = tradingDataList.get(position);

                // 设置币种名
                marketHolder.nameText.setText(data.coinType);
                // 设置最新成交价
                marketHolder.rangeText.setText(
                        NumberUtils.round(data.latestDealPrize, data.decimalDigits)
                                .stripTrailingZeros().toPlainString());
                // 设置涨跌幅
                if (data.flag == 0){
                    // Only flag 1 gets a "+" prefix; flag 0 takes its own color, and every other
                    // value reuses the flag 1 color without the sign.
                    marketHolder.upsDownsText.setText(NumberUtils.round(data
                            .prizeIncrease, 2)
                            .toPlainString() + "%");
                    marketHolder.upsDownsText.setTextColor(0xFFFF4B4B);
                } else if (data.flag == 1) {
                    marketHolder.upsDownsText.setText("+" + NumberUtils.round(data
                            .prizeIncrease, 2)
                            .toPlainString() + "%");
                    marketHolder.upsDownsText.setTextColor(0xFFABDB55);
                } else {
                    marketHolder.upsDownsText.setText(NumberUtils.round(data
                            .prizeIncrease, 2)
                            .toPlainString() + "%");
                    marketHolder.upsDownsText.setTextColor(0xFFABDB55);
                }

                // 设置是否为收藏
                if (data.isOptional == 1) { // 收藏
                    // isOptional 1 picks the follow drawable; any other number falls to
                    // not_follow.
                    marketHolder.collectIcon.setImageResource(R.drawable.follow);
                } else { // 未收藏
                    marketHolder.collectIcon.setImageResource(R.drawable.not_follow);
                }
                // 收藏点击事件
                marketHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // The icon view is handed over so the caller can act on the follow tap
                            // separately from a row tap.
                            onItemClickListener.onFollowClick(view, position);
                        }
                    }
                });
                // 设置点击事件
                marketHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // Bound on every onBindViewHolder, so a recycled row's old listener is
                            // replaced with one that carries the new position.
                            onItemClickListener.onItemClick(marketHolder, position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tradingDataList.size();
    }

    // 设置item的点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(SearchResultHolder holder, int position);
        void onFollowClick(View view, int position);
    }

    // 设置item的点击事件的监听器
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A later call overrides the earlier listener, and null silences both callbacks.
        this.onItemClickListener = listener;
    }
}
