/*
 * Wraps a title bar, a divider layout and a vertical list of trade records inflated from
 * trade_record_layout. The adapter is created during construction before any record exists, and
 * setTradingRecord later passes it the data to show. Nested scrolling is off, so the list takes no
 * part in nested scrolling with a parent.
 */
package com.lanrabex.tradeapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.trade.adapter.TradeRecordListAdapter;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;

/**
 * Trade record list with a title bar
 */
public class TradeRecordView extends RelativeLayout {

    private Context context;
    private View titleView, lineLayout;
    private RecyclerView recyclerView;

    private TradeRecordListAdapter adapter;
    private TradingRecord tradingRecord;

    public TradeRecordView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TradeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TradeRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.trade_record_layout, null);
        titleView = view.findViewById(R.id.title);
        lineLayout = view.findViewById(R.id.line_layout);
        recyclerView = view.findViewById(R.id.recyclerview_trade_record);
        addView(view);

        setupRecyclerView();
        bindListeners();
    }

    private void setupRecyclerView() {
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        // tradingRecord is still null at this point; setTradingRecord supplies the data later
        // through updateRecord.
        adapter = new TradeRecordListAdapter(context, tradingRecord);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new TradeRecordListAdapter.TradeRecordItemClickListener() {
        });
    }

    /**
     * Every constructor creates the adapter through initView, so it is always ready when this is
     * called.
     */
    public void setTradingRecord(TradingRecord tradingRecord) {
        this.tradingRecord = tradingRecord;
        adapter.updateRecord(tradingRecord);
    }

    /**
     * Only a transparent colour changes the divider, making it visible. Other colours leave its
     * visibility as it was, so a divider once shown stays shown.
     */
    public void setTitleBackground(int colorInt) {
        titleView.setBackgroundColor(colorInt);
        if (colorInt == Color.TRANSPARENT) lineLayout.setVisibility(VISIBLE);
    }
}
