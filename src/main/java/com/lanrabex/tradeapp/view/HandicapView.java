/*
 * Order-book widget that shows up to eight sell rows and eight buy rows around the latest deal
 * price and its converted value. setTradingInfo hands the info to both adapters and then calls
 * refreshPrice, which updates the labels and price colours and refills both lists through
 * setBuyList and setSaleList. saleItems and buyItems are the same list objects given to the
 * adapters in setupLists, so they are cleared and refilled in place, never reassigned. A tap on
 * the latest price or on any row reaches the PriceClickListener as a price string rounded to the
 * pair's decimal digits.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.trade.adapter.HandicapDataListAdapter;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 盘口控件
 */

public class HandicapView extends RelativeLayout {
    private Context context;
    private RecyclerView saleRecyclerView;
    private RecyclerView buyRecyclerView;

    private TextView priceLabel;
    private TextView countLabel;
    private TextView priceText;
    private TextView valueText;

    private HandicapDataListAdapter saleAdapter;
    private HandicapDataListAdapter buyAdapter;

    private TradingInfo tradingInfo;

    private List<BS> saleItems = new ArrayList<>();
    private List<BS> buyItems = new ArrayList<>();

    private PriceClickListener clickListener;

    public HandicapView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HandicapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HandicapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added as this view's only child, so
        // every later lookup goes through the fields set here.
        View v = LayoutInflater.from(context).inflate(R.layout.handicap_layout, null);

        priceLabel = v.findViewById(R.id.tv_price_text);
        countLabel = v.findViewById(R.id.tv_count_text);

        priceText = v.findViewById(R.id.tv_price);
        valueText = v.findViewById(R.id.tv_value);

        saleRecyclerView = v.findViewById(R.id.recyclerview_sale);
        saleRecyclerView.setNestedScrollingEnabled(false);

        buyRecyclerView = v.findViewById(R.id.recyclerview_buy);
        buyRecyclerView.setNestedScrollingEnabled(false);

        addView(v);

        // setupLists must run before setListeners, because setListeners attaches click listeners
        // to saleAdapter and buyAdapter, which exist only once setupLists has created them.
        setupLists();
        setListeners();
    }

    private void setupLists() {
        // Constructors call this before setTradingInfo can run, so the labels start with a fixed
        // default pair until trading info arrives.
        if (tradingInfo == null) {
            priceLabel.setText(context.getString(R.string.price) + "(BTC)");
            countLabel.setText(context.getString(R.string.count) + "(LTC)");
        } else {
            priceLabel.setText(context.getString(R.string.price) + "(" + tradingInfo.coinTypeShortName + ")");
            countLabel.setText(context.getString(R.string.count) + "(" + tradingInfo.coinShortName + ")");
            priceText.setText(NumberUtils.roundDecimal(tradingInfo.trade.LatestDealPrize, tradingInfo.decimalDigits).toPlainString()); // 成交价
            valueText.setText(tradingInfo.trade.getLanguagePrice()); // 成交价的估值
        }

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setScrollEnabled(false);
        saleRecyclerView.setLayoutManager(linearLayoutManager);
        // 0: 卖单
        saleAdapter = new HandicapDataListAdapter(context, saleItems, 0);
        saleRecyclerView.setAdapter(saleAdapter);

        CustomLinearLayoutManager linearLayoutManager2 = new CustomLinearLayoutManager(context);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager2.setScrollEnabled(false);
        buyRecyclerView.setLayoutManager(linearLayoutManager2);
        // 1: 买单
        buyAdapter = new HandicapDataListAdapter(context, buyItems, 1);
        buyRecyclerView.setAdapter(buyAdapter);
    }

    private void setListeners() {
        priceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Sends the text already on screen, which refreshPrice has rounded to
                    // decimalDigits.
                    clickListener.onPriceSelected(priceText.getText().toString());
                }
            }
        });

        saleAdapter.setOnItemClickListener(new HandicapDataListAdapter.HandicapItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the list after it was cut to eight entries and sorted, so it
                // matches the row as displayed.
                BS item = saleItems.get(position);
                if (clickListener != null) {
                    clickListener.onPriceSelected(NumberUtils.roundDecimal(item.p, tradingInfo.decimalDigits).toPlainString());
                }
            }
        });

        buyAdapter.setOnItemClickListener(new HandicapDataListAdapter.HandicapItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BS item = buyItems.get(position);
                if (clickListener != null) {
                    clickListener.onPriceSelected(NumberUtils.roundDecimal(item.p, tradingInfo.decimalDigits).toPlainString());
                }
            }
        });
    }

    /**
     * 设置tradingInfo
     * 根据它来设置界面上的文字
     * {@link HandicapView#tradingInfo}
     *
     * @param info tradingInfo
     */
    public void setTradingInfo(TradingInfo info) {
        this.tradingInfo = info;
        // The adapters get the new info first, so the totals recalculated later by setBuyList and
        // setSaleList in refreshPrice already use it.
        buyAdapter.setTradingInfo(info);
        saleAdapter.setTradingInfo(info);
        refreshPrice();
    }

    /**
     * Keeps at most the first 8 entries, shown highest p first. Example: 12 entries keep indexes 0
     * to 7; an empty list clears the rows. list must not be null and is not changed.
     */
    public void setBuyList(List<BS> list) {
        buyItems.clear();

        if (list.size() > 8) {
            for (int i = 0; i < 8; i++) {
                buyItems.add(list.get(i));
            }
        } else {
            buyItems.addAll(list);
        }

        // Sorting happens after the cut, so the rows are the first eight in input order, not the
        // eight highest prices. Example: with ten entries and the highest p at index 9, that entry
        // is dropped.
        Collections.sort(buyItems, new Comparator<BS>() {
            @Override
            public int compare(BS o1, BS o2) {
                return compareItems(o1, o2);
            }

            public int compareItems(BS o1, BS o2) {
                return o2.p.compareTo(o1.p);
            }
        });

        buyAdapter.calculateTotal();
        buyAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as setBuyList: keeps at most the first eight entries and then sorts them highest p
     * first, so prices 3, 1, 2 are shown as 3, 2, 1. list must not be null.
     */
    public void setSaleList(List<BS> list) {
        saleItems.clear();

        if (list.size() > 8) {
            for (int i = 0; i < 8; i++) {
                saleItems.add(list.get(i));
            }
        } else {
            saleItems.addAll(list);
        }

        Collections.sort(saleItems, new Comparator<BS>() {
            @Override
            public int compare(BS o1, BS o2) {
                return compareItems(o1, o2);
            }

            public int compareItems(BS o1, BS o2) {
                return o2.p.compareTo(o1.p);
            }
        });

        // Totals are recalculated before the rows are redrawn, so each row shows figures for the
        // current list.
        saleAdapter.calculateTotal();
        saleAdapter.notifyDataSetChanged();
    }

    private void refreshPrice() {
        if (tradingInfo != null) {
            priceLabel.setText(context.getString(R.string.price) + "(" + tradingInfo.coinTypeShortName + ")");
            countLabel.setText(context.getString(R.string.count) + "(" + tradingInfo.coinShortName + ")");

            priceText.setText(NumberUtils.roundDecimal(tradingInfo.trade.LatestDealPrize, tradingInfo.decimalDigits).toPlainString()); // 成交价
            // Unlike setupLists, the value here comes from CParam applied to the latest deal
            // price.
            valueText.setText(tradingInfo.CParam.getLanguagePrice(tradingInfo.trade.LatestDealPrize)); // 成交价的估值

            // flag 0 paints price and value in red; any other flag paints them in green.
            if (tradingInfo.trade.flag == 0) {
                priceText.setTextColor(0xFFFF4B4B);
                valueText.setTextColor(0xFFFF4B4B);
            } else {
                priceText.setTextColor(0xFFABDB55);
                valueText.setTextColor(0xFFABDB55);
            }

            // tradingInfo.B and tradingInfo.S must not be null, since both setters call size() on
            // them.
            setBuyList(tradingInfo.B);
            setSaleList(tradingInfo.S);
        } else {
            priceLabel.setText(context.getString(R.string.price) + "(BTC)");
            countLabel.setText(context.getString(R.string.count) + "(LTC)");
        }
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type, so it stores the price
     * callback and leaves the view's own click listener as it is.
     */
    public void setOnClickListener(PriceClickListener listener) {
        this.clickListener = listener;
    }

    public interface PriceClickListener {
        void onPriceSelected(String price);
    }
}
