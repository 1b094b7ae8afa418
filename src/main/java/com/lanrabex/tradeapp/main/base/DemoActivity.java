/*
 * Template screen showing the expected setup order (layout, then views, data and listeners) plus a
 * one-second lock that drops rapid repeat clicks.
 */
package com.lanrabex.tradeapp.main.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lanrabex.tradeapp.R;

/**
 * Activity框架模板
 */
public class DemoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = DemoActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that views can be looked up there.
        setContentView(R.layout.activity_demo);
        //初始化视图
        initViews();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();
    }

    public void initViews() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化监听器
     */
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        // One flag covers all views. A click at 0 ms is handled, a click on any view at 400 ms is
        // ignored, and one after the 1000 ms unlock is handled again.
        if (!clickLocked) {
            clickLocked = true;
            unlockClickDelayed(v);
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }

    /**
     * 防止按钮重复点击
     */
    private boolean clickLocked;

    private void unlockClickDelayed(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }
}
