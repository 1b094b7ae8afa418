/*
 * Shows the user's current orders (query flag "1") in a swipe list, limited to the coin id passed
 * as "coin_id" while the toggle is on. Tapping a row opens its detail, the right-swipe menu
 * cancels one order, and the cancel button cancels all of them. The orders list is the same object
 * the adapter displays, so every load or cancel changes it in place and then notifies the adapter.
 * Button clicks are ignored for one second after each accepted click.
 */
package com.lanrabex.tradeapp.trade.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.trade.adapter.EntrustListAdapter;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.trade.bean.TradingOrderRequest;
import com.lanrabex.tradeapp.utils.DensityUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.common.util.RequestBodyFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CurrentEntrustActivity extends BaseActivity implements View.OnClickListener {

    private static final String logTag = CurrentEntrustActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView historyButton;
    private ToggleButton toggleButton;
    private TextView cancelButton;
    private SwipeMenuRecyclerView recyclerView;

    private EntrustListAdapter adapter;
    private LinearLayout progressLayout;
    private View emptyView;
    private TextView emptyTextView;
    /**
     * Handed to the adapter in initList; it is only cleared, filled or shrunk, never reassigned,
     * so the adapter keeps showing this list.
     */
    private List<TradingOrder> orders = new ArrayList<>();
    /**
     * 0 when the intent has no "coin_id" extra.
     */
    private int coinId;

    /**
     * 是否只看当前币种订单
     */
    private boolean filterByCoin;

    /**
     * Set by the first accepted click and cleared one second later by lockClicksBriefly; clicks in
     * between are dropped.
     */
    private boolean clickLocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_entrust);

        // The order is required: initList creates the adapter that bindListeners attaches its item
        // listener to, so binding first would hit a null adapter.
        initViews();
        initList();
        bindListeners();
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        historyButton = findViewById(R.id.tv_history);
        toggleButton = findViewById(R.id.toggle_button);
        cancelButton = findViewById(R.id.tv_cancel);
        recyclerView = findViewById(R.id.recyclerview_current);
        progressLayout = findViewById(R.id.ll_progress);
        emptyView = findViewById(R.id.empty_view);
        emptyTextView = findViewById(R.id.tv_empty_text);

        emptyTextView.setText(R.string.no_history);
    }

    public void initList() {
        // Read before loadOrders runs, because the filtered request uses it.
        coinId = getIntent().getIntExtra("coin_id", 0);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Both objects are field initializers, so they already exist when onCreate reaches this
        // point.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemListener);

        adapter = new EntrustListAdapter(this, orders);
        recyclerView.setAdapter(adapter);
        loadOrders();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching the toggle fetches from the server again instead of filtering the rows
                // already loaded.
                filterByCoin = isChecked;
                loadOrders();
            }
        });

        adapter.setOnItemClickListener(new EntrustListAdapter.EntrustItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes orders directly, which is the list the adapter renders.
                Navigator.getInstance().toOrderDetail(CurrentEntrustActivity.this, orders.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The lock is set before dispatching, so a double tap finishes the screen, opens history
        // or sends cancel-all only once.
        if (!clickLocked) {
            clickLocked = true;
            lockClicksBriefly(v);
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.tv_history:
                    Navigator.getInstance().toHistoryEntrust(this);
                    break;

                case R.id.tv_cancel:
                    cancelAllOrders();
                    break;

                default:
                    break;
            }
        }
    }

    private void lockClicksBriefly(View view) {
        // The runnable runs on the main thread through the view's handler after 1000 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    private void loadOrders() {
        TradingOrderRequest request = new TradingOrderRequest();
        // Only with the toggle on is symbol set, to the coin id as text, e.g. 5 becomes "5"; with
        // it off, no symbol is sent.
        if (filterByCoin) {
            request.symbol = String.valueOf(coinId);
        }
        // HistoryEntrustActivity sends the same request with flag "0" and no symbol.
        request.flag = "1";

        ApiManager.getInstance().getApiService().queryOrders(RequestBodyFactory.create(request))
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<List<TradingOrder>>(this) {
                    @Override
                    protected void onResult(ResponseData<List<TradingOrder>> listResponseData) throws Exception {
                        // The spinner is hidden on both result and error; a response that is not a
                        // success leaves the list and the empty view as they were.
                        progressLayout.setVisibility(View.GONE);
                        if (listResponseData.isSuccess()) {
                            orders.clear();
                            orders.addAll(listResponseData.getData());

                            // For example, an empty data list shows the empty view over the
                            // cleared list, and three orders hide it.
                            if (orders.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                        progressLayout.setVisibility(View.GONE);
                        LogUtils.log(logTag, logTag, e.getMessage());
                    }
                });
    }

    /**
     * position is the row index at swipe time. The order found there is the one removed when the
     * response arrives; a list reloaded in between no longer holds it and stays as loaded.
     */
    private void cancelOrder(String orderId, final int position) {
        // If the order is not in the list, the remove call finds nothing, so the list and adapter
        // are left as they are.
        final TradingOrder order = orders.get(position);
        ApiManager.getInstance().getApiService()
                .cancelTrade(orderId, UserSession.getInstance().getToken())
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(this) {
                    @Override
                    protected void onResult(ResponseData responseData) throws Exception {
                        // A response that is not a success shows the generic failure toast, while
                        // onFailure shows the server's own message.
                        if (responseData.isSuccess()) {
                            ToastUtils.show(CurrentEntrustActivity.this, R.string.operate_success, 500);
                            //移除记录，刷新
                            orders.remove(order);
                            adapter.notifyDataSetChanged();

                            // The empty view is only shown here, never hidden, because the list
                            // held at least this order before the cancel.
                            if (orders.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtils.show(CurrentEntrustActivity.this, R.string.operate_failed, 500);
                        }
                    }

                    @Override
                    protected void onFailure(ResponseData responseData) throws Exception {
                        ToastUtils.show(CurrentEntrustActivity.this, responseData.getMsg(), 500);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                        LogUtils.log(logTag, logTag, throwable.getMessage());
                    }
                });
    }

    private void cancelAllOrders() {
        ApiManager.getInstance().getApiService().cancelAllTrade()
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(this) {
                    @Override
                    protected void onResult(ResponseData responseData) throws Exception {
                        if (responseData.isSuccess()) {
                            ToastUtils.show(CurrentEntrustActivity.this, R.string.operate_success, 500);
                            // On success the list is cleared locally instead of reloaded, and the
                            // empty view is shown straight away.
                            emptyView.setVisibility(View.VISIBLE);
                            orders.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(CurrentEntrustActivity.this, R.string.operate_failed, 500);
                        }
                    }

                    @Override
                    protected void onFailure(ResponseData responseData) throws Exception {
                        ToastUtils.show(CurrentEntrustActivity.this, responseData.getMsg(), 500);
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                        LogUtils.log(logTag, logTag, throwable.getMessage());
                    }
                });
    }

    /**
     * 菜单创建器。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Width of the cancel button, 70 dp passed to DensityUtils.dpToPx.
            int width = DensityUtils.dpToPx(70);

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(CurrentEntrustActivity.this)
                    .setBackground(R.drawable.selector_red) // 点击的背景。
                    .setText(R.string.revocation) // 标题。
                    .setTextColor(Color.WHITE) // 文字颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 高度，和Item一样高。
            // Only the right menu gets an item, so swiping the other way shows no menu.
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 菜单点击监听，处理菜单点击事件。
     */
    private SwipeMenuItemClickListener swipeItemListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Closing the menu first returns the row to its normal position before the cancel
            // request is sent.
            menuBridge.closeMenu(); // 关闭被点击的菜单。

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // -1 is the right menu and 1 the left; the left menu has no items, so that branch only
            // logs.
            if (direction == -1) { // 右侧菜单
                LogUtils.log(logTag, logTag, "list第" + adapterPosition + "; 右侧菜单第" + menuPosition);

                // fid is turned into text by appending it to an empty string; adapterPosition is
                // passed on so cancelOrder picks the same row.
                TradingOrder tradingOrder = orders.get(adapterPosition);
                cancelOrder(tradingOrder.fid + "", adapterPosition);
            } else if (direction == 1) { // 左侧菜单
                LogUtils.log(logTag, logTag, "list第" + adapterPosition + "; 左侧菜单第" + menuPosition);
            }
        }
    };

}
