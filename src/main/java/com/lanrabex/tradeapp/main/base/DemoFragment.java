/*
 * Fragment template that inflates its layout in onCreateView, hands the new view to initView, then
 * runs data and listener setup. Clicks are guarded by the same one-second lock as the other
 * templates.
 */
package com.lanrabex.tradeapp.main.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;

public class DemoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DemoFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Setup lives here rather than in onCreate, so it runs again whenever the view is rebuilt,
     * such as when the fragment returns from the back stack.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_demo, container, false);
        // 初始化View
        initView(view);
        // 初始化数据
        initData();
        // 初始化监听器
        initListener();

        return view;
    }

    /**
     * 初始化View
     */
    public void initView(View view) {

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
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }
}
