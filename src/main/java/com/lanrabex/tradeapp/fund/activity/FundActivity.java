/*
 * Empty fund screen. onCreate loads activity_fund and calls initViews, initData and initListeners
 * in that order, but all three bodies are empty, so the screen shows only its static layout.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;

public class FundActivity extends BaseActivity {
    // Log tag
    private static final String TAG = FundActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {

    }

    public void initData() {

    }

    public void initListeners() {

    }
}
