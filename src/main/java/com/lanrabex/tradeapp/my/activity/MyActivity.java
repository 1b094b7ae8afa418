/*
 * Shows the layout and calls the init hooks in the same order as the other screens; all three
 * hooks are empty, so there are no views, data or listeners beyond the layout itself.
 */
package com.lanrabex.tradeapp.my.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;

public class MyActivity extends BaseActivity {
    private static final String TAG = MyActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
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
