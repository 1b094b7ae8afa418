/*
 * Dialog template that follows the activity template. On creation it sets its layout and runs
 * view, data and listener setup in that order, and it ignores repeat clicks for one second after a
 * handled one.
 */
package com.lanrabex.tradeapp.main.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanrabex.tradeapp.R;

public class DemoDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = DemoDialog.class.getSimpleName();

    /**
     * Protected, so only subclasses or classes in this package can construct it.
     */
    protected DemoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_dialog);
        initView();
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();

    }

    /**
     * 初始化View
     */
    public void initView() {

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
        // The unlock is posted to the clicked view's main-thread queue, so the flag is only read
        // and written on the UI thread and needs no synchronisation.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }
}
