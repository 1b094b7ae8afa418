/*
 * Shows the user's past orders (query flag "0", with no coin filter) in a plain list that is
 * loaded once when the screen is created. Tapping a row opens its detail, and the back button
 * closes the screen. The orders list is shared with the adapter and refilled in place when the
 * response arrives, and clicks are locked for one second after each accepted click.
 */
package com.lanrabex.tradeapp.trade.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.trade.adapter.EntrustListAdapter;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.trade.bean.TradingOrderRequest;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.common.util.RequestBodyFactory;

import java.util.ArrayList;
import java.util.List;

public class HistoryEntrustActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = HistoryEntrustActivity.class.getSimpleName();

    private ImageView backButton;
    private RecyclerView recyclerView;

    private EntrustListAdapter adapter;
    private LinearLayout progressLayout;

    private boolean clickLocked;

    /**
     * The same instance the adapter displays; loadHistory clears and refills it rather than
     * replacing it.
     */
    private List<TradingOrder> orders = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_entrust);
        // initList must run before bindListeners, because it creates the adapter that
        // bindListeners attaches its listener to.
        initViews();
        initList();
        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerview_history);
        progressLayout = findViewById(R.id.ll_progress);
    }

    public void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new EntrustListAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        loadHistory();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);

        adapter.setOnItemClickListener(new EntrustListAdapter.EntrustItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes orders, the list the adapter renders.
                Navigator.getInstance().toOrderDetail(HistoryEntrustActivity.this, orders.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Locking before the switch means a double tap on back calls finish only once.
        if (!clickLocked) {
            clickLocked = true;
            lockClicksBriefly(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    private void lockClicksBriefly(View view) {
        // After 1000 ms, on the main thread, the lock is lifted and clicks are accepted again.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    private void loadHistory() {
        TradingOrderRequest request = new TradingOrderRequest();
        // Differs from CurrentEntrustActivity only by flag "0" and by never setting symbol, so
        // orders for every coin come back.
        request.flag = "0";

        ApiManager.getInstance().getApiService().queryOrders(RequestBodyFactory.create(request))
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<List<TradingOrder>>(this) {
                    @Override
                    protected void onResult(ResponseData<List<TradingOrder>> listResponseData) throws Exception {
                        // Hidden on both result and error; there is no empty view here, so an
                        // empty result just leaves a blank list.
                        progressLayout.setVisibility(View.GONE);
                        if (listResponseData.isSuccess()) {
                            orders.clear();
                            // The list is replaced in full; a response that is not a success
                            // leaves it empty, since this is the only load.
                            orders.addAll(listResponseData.getData());

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                        progressLayout.setVisibility(View.GONE);
                        // Errors are only logged, so the user sees the spinner disappear over an
                        // empty list.
                        LogUtils.log(logTag, logTag, e.getMessage());
                    }
                });
    }
}
