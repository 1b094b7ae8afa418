/*
 * Shows the trade screen layout; onCreate runs the same initViews, initData and bindListeners
 * sequence as the other activities, but all three hooks are empty, so nothing beyond the layout is
 * set up.
 */
package com.lanrabex.tradeapp.trade.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;

public class TradeActivity extends BaseActivity{
    private static final String TAG = TradeActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        initViews();
        initData();
        bindListeners();
    }

    public void initViews() {

    }

    public void initData() {

    }

    public void bindListeners() {

    }
}
