/*
 * Shows buy and sale order lists under a shared title row with a count pull-down box. Each
 * RecyclerView has its own adapter built over a list owned by this view; setBuyList and
 * setSaleList refill those lists in place, ask the adapter for totals, and redraw. Count choices
 * from the pull-down box go to the listener set through setOnClickListener, and precision settings
 * are forwarded to both adapters.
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
import com.lanrabex.tradeapp.market.adapter.EntrustOrderBuyListAdapter;
import com.lanrabex.tradeapp.market.adapter.EntrustOrderSaleListAdapter;
import com.lanrabex.tradeapp.trade.bean.BS;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 委托单视图
 */
public class EntrustOrderView extends RelativeLayout {
    //标题部分
    private View titleView;
    private CountPullDownBoxView pullDownBox;
    private View lineLayout;
    //内容部分
    private RecyclerView buyRecycler;
    private RecyclerView saleRecycler;

    private EntrustOrderBuyListAdapter buyAdapter;
    private EntrustOrderSaleListAdapter saleAdapter;
    /**
     * The same list instance passed to the buy adapter; it is refilled and never reassigned, as is
     * saleList.
     */
    private List<BS> buyList = new ArrayList<BS>();
    private List<BS> saleList = new ArrayList<BS>();
    private Context context;
    /**
     * Receives count choices; while it is null, choices are dropped.
     */
    private OnCountClickListener countListener;

    public EntrustOrderView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EntrustOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public EntrustOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Child views are looked up on the inflated root before it is added; setupAdapters needs
        // pullDownBox and both RecyclerViews assigned.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.entrust_order_layout, null);
        titleView = inflate.findViewById(R.id.title);
        pullDownBox = inflate.findViewById(R.id.pull_down_box);
        lineLayout = inflate.findViewById(R.id.line_layout);

        buyRecycler = inflate.findViewById(R.id.recyclerview_entrust_order_buy);
        saleRecycler = inflate.findViewById(R.id.recyclerview_entrust_order_sale);
        addView(inflate);

        // setupAdapters must run before setupListeners, which attaches a listener to buyAdapter.
        setupAdapters();
        setupListeners();
    }

    /**
     * 设置适配器
     */
    private void setupAdapters() {
        pullDownBox.setDefaultType(context.getString(R.string.count));
        //买
        LinearLayoutManager buyLayoutManager = new LinearLayoutManager(context);
        buyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        buyRecycler.setLayoutManager(buyLayoutManager);

        // Only the buy list declares a fixed size and turns off nested scrolling; the sale list
        // keeps RecyclerView defaults.
        buyRecycler.setHasFixedSize(true);
        buyRecycler.setNestedScrollingEnabled(false);
        buyAdapter = new EntrustOrderBuyListAdapter(context, buyList);
        buyRecycler.setAdapter(buyAdapter);

        //卖
        LinearLayoutManager saleLayoutManager = new LinearLayoutManager(context);
        saleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        saleRecycler.setLayoutManager(saleLayoutManager);

        saleAdapter = new EntrustOrderSaleListAdapter(context, saleList);
        saleRecycler.setAdapter(saleAdapter);
    }

    /**
     * 设置监听
     */
    private void setupListeners() {
        pullDownBox.setOnClickListener(new CountPullDownBoxView.OnCountSelectedListener() {
            @Override
            public void onCountSelected(int count) {
                if (countListener != null) {
                    countListener.onCountSelected(count);
                }
            }
        });

        buyAdapter.setOnItemClickListener(new EntrustOrderBuyListAdapter.OnItemClickListener() {
        });
    }

    /**
     * 设置买入数据
     */
    public void setBuyList(List<BS> buyList) {
        // Clearing and then adding copies the caller's elements, so later changes to the caller's
        // list do not reach the view; totals are computed only after the refill, and the redraw
        // follows.
        this.buyList.clear();
        this.buyList.addAll(buyList);
        buyAdapter.calculateTotalAmount();
        buyAdapter.notifyDataSetChanged();
    }

    /**
     * 设置卖出数据
     */
    public void setSaleList(List<BS> saleList) {
        this.saleList.clear();
        this.saleList.addAll(saleList);
        saleAdapter.calculateTotalAmount();
        saleAdapter.notifyDataSetChanged();
    }

    public void setScale(int scale) {
        // Forwarded to both adapters, so buy and sale rows use the same price precision.
        buyAdapter.setPriceScale(scale);
        saleAdapter.setPriceScale(scale);
    }

    public void setDecimals(int priceDecimals, int amountDecimals) {
        buyAdapter.setScales(priceDecimals, amountDecimals);
        saleAdapter.setScales(priceDecimals, amountDecimals);
    }

    /**
     * 设置title背景色
     */
    public void setTitleBackground(int color) {
        titleView.setBackgroundColor(color);
        // Only a transparent colour shows the separator line; any other colour leaves its
        // visibility as it was.
        if (color == Color.TRANSPARENT) {
            lineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overloads View.setOnClickListener by parameter type; it stores the count listener and sets
     * no click handler on this view.
     */
    public void setOnClickListener(OnCountClickListener listener) {
        this.countListener = listener;
    }

    public interface OnCountClickListener {
        void onCountSelected(int count);
    }

}
