/*
 * Shows the detail screen for one market pair: a price header, chart tabs, a chart with selectable
 * indicators, and two switchable fragments for pending orders and recent trades. The market id,
 * coin type id and name come from the launching intent or from a later activity result, and
 * loadMarketData fetches the detail and the full chart JSON, then schedules a task that every 60
 * seconds appends incremental chart data to the cached klineData string and redraws.
 * connectWebSockets, run from onResume, opens tradeSocket for trade pushes, which refresh the
 * header and the trade list, and buySaleSocket for order-book pushes, which go to the order
 * fragment. onStop closes the sockets. All clicks share one lock flag that is released 500 ms
 * after each accepted click.
 */
package com.lanrabex.tradeapp.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.k.bean.DataParse;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.bean.MarketDetail;
import com.lanrabex.tradeapp.market.fragment.EntrustOrderFragment;
import com.lanrabex.tradeapp.market.fragment.NewTurnoverFragment;
import com.lanrabex.tradeapp.market.follow.FollowManager;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.constants.ApiConfig;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.BuySale;
import com.lanrabex.tradeapp.trade.bean.GetBuySaleBean;
import com.lanrabex.tradeapp.trade.bean.GetNewTradeBean;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.IndexPullDownBoxView;
import com.lanrabex.tradeapp.view.KLineView;
import com.lanrabex.tradeapp.view.MinutesView;
import com.lanrabex.tradeapp.websocket.WsClient;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back, title, follow, tab and buy/sell views registered in
 * bindListeners.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DetailActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView titleView;
    private ImageView collectButton;
    private TextView priceView;
    private TextView valueView;
    private TextView rangeView;
    private TextView rateView;
    private TextView lowPriceView;
    private TextView turnoverView;
    private TextView highPriceView;
    private TabLayout tabLayout;
    /**
     * Index of the chart tab in use; it is passed to kLineView on every draw and starts at 0, so
     * the first tab is styled as selected.
     */
    private int selectedTab;
    /**
     * Tab labels from R.array.kLineItem, one tab per entry; updateTabView ignores positions at or
     * beyond its length.
     */
    private String[] kLineItems;
    private RelativeLayout fullScreenLayout;
    private IndexPullDownBoxView indexBox;
    private TextView entrustOrderTab;
    private TextView newTurnoverTab;
    private TextView buyButton;
    private TextView saleButton;

    /**
     * Set by an accepted click and cleared 500 ms later; any click in between, on any of the
     * views, is ignored.
     */
    private boolean clickLocked;
    /**
     * Whether the pair is followed; it is set from marketDetail.isOptional and after a successful
     * follow request, and it picks which request toggleFollow sends.
     */
    private boolean following;
    private String currentMarket;
    /**
     * Used as the path suffix of the chart, realtime and socket URLs and handed to both fragments.
     */
    private int marketId;
    private int coinTypeId;
    private MarketDetail marketDetail;

    private MinutesView minutesView;
    private KLineView kLineView;

    /**
     * Created while the activity is constructed on the main thread, so refreshTask runs there.
     */
    private Handler handler = new Handler();
    /**
     * Requests an increment and then reposts itself, so it repeats every 60000 ms; only
     * loadMarketData and onDestroy remove it.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadKLineIncrement();
            handler.postDelayed(this, 60000);
        }
    };
    /**
     * Full chart data as a JSON string; loadMarketData replaces it and applyIncrementalKLine
     * parses it, appends to it and writes it back.
     */
    private String klineData;

    private EntrustOrderFragment entrustOrderFragment;
    private NewTurnoverFragment newTurnoverFragment;

    /**
     * connectWebSockets creates tradeSocket and buySaleSocket; onStop closes and clears each
     * socket that is non-null.
     */
    private WsClient tradeSocket;
    private WsClient pendingSocket;
    private WsClient buySaleSocket;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Views must be found before initData, which writes the title and starts requests whose
        // callbacks update these views. Listeners are bound only after initData has added the
        // tabs, so the automatic selection of the first added tab does not reach
        // updateTabSelection.
        initViews();
        // 初始化数据
        initData();
        // 添加事件监听
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(TAG, TAG, "onResume()");
        // Sockets are opened on every resume and closed in onStop, so pushes arrive only while the
        // screen is started. Only the sockets that are null get created. A picked pair's result
        // arrives after onStart, so opening them here follows the pair that is shown.
        connectWebSockets();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.log(TAG, TAG, "onStop()");
        // Each field is cleared after closing so that the next onResume builds a new client.
        if (tradeSocket != null) {
            tradeSocket.close();
            tradeSocket = null;
        }
        if (pendingSocket != null) {
            pendingSocket.close();
            pendingSocket = null;
        }
        if (buySaleSocket != null) {
            buySaleSocket.close();
            buySaleSocket = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating refresh; otherwise the handler would keep posting refreshTask, which
        // refers to this activity, after it is destroyed.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, TAG, "onActivityResult()");
        // Only request code 1 is handled. Missing extras become 0 and null, and loadMarketData
        // reloads the detail and the chart and restarts the 60-second timer.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        // 切换市场详情数据
                        marketId = data.getIntExtra("id", 0);
                        coinTypeId = data.getIntExtra("coin_type_id", 0);
                        currentMarket = data.getStringExtra("current_market");
                        loadMarketData();
                    }
                    break;
            }
        }
    }

    public void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        collectButton = findViewById(R.id.iv_collect);
        priceView = findViewById(R.id.tv_price);
        valueView = findViewById(R.id.tv_value);
        rangeView = findViewById(R.id.tv_range);
        rateView = findViewById(R.id.tv_rate);
        lowPriceView = findViewById(R.id.tv_low_price);
        turnoverView = findViewById(R.id.tv_turnover);
        highPriceView = findViewById(R.id.tv_high_price);
        tabLayout = findViewById(R.id.tabLayout_detail);
        fullScreenLayout = findViewById(R.id.rl_full_screen);
        indexBox = findViewById(R.id.kline_index);
        // Sets the label the indicator box shows by default.
        indexBox.setDefaultType(getString(R.string.index));
        entrustOrderTab = findViewById(R.id.tv_entrust_order);
        newTurnoverTab = findViewById(R.id.tv_new_turnover);
        buyButton = findViewById(R.id.tv_buy);
        saleButton = findViewById(R.id.tv_sale);
        minutesView = findViewById(R.id.minutes_view);
        kLineView = findViewById(R.id.kline_view);
    }

    /**
     * Missing intent extras give id 0, coin type 0 and a null name. The title first shows the
     * intent name, and updateMarketViews replaces it with "coin / coinType" once the detail
     * arrives. Fragments are added after the ids are read because they are built with marketId.
     */
    public void initData() {
        Intent intent = getIntent();
        currentMarket = intent.getStringExtra("current_market");
        marketId = intent.getIntExtra("id", 0);
        coinTypeId = intent.getIntExtra("coin_type_id", 0);
        // 显示预设数据
        titleView.setText(currentMarket);
        // 加载市场数据
        loadMarketData();

        // 初始化K线tab
        initKLineTabs();

        // 添加fragment
        addFragments();
    }

    public void bindListeners() {
        backButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        collectButton.setOnClickListener(this);

        // Selecting and unselecting both go through updateTabSelection; reselecting does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabSelection(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabSelection(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Restyles the tab in both directions but redraws the chart only when the position
            // differs from selectedTab. For example, moving from tab 0 to tab 2: unselecting 0
            // only recolors it, and selecting 2 sets selectedTab to 2 and calls refreshCharts(2).
            void updateTabSelection(TabLayout.Tab tab, boolean selected) {
                try {
                    View customView = tab.getCustomView();
                    int position = tab.getPosition();
                    updateTabView(position, selected, false, customView);
                    if (selectedTab != position) {
                        selectedTab = position;
                        kLineView.refreshCharts(selectedTab);
                    }
                } catch (Exception e) {
                    // Any exception from restyling or redrawing is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });

        fullScreenLayout.setOnClickListener(this);

        indexBox.setOnClickListener(new IndexPullDownBoxView.IndexSelectedListener() {
            @Override
            public void onIndexSelected(int which) {
                // The chosen indicator index goes straight to the chart.
                kLineView.setIndicator(which);
            }
        });

        entrustOrderTab.setOnClickListener(this);
        newTurnoverTab.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        saleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the first click in each 500 ms window runs its action. Because the flag is shared,
        // a quick tap on a second view is dropped too.
        if (!clickLocked) {
            clickLocked = true;
            // 500毫秒后解锁
            unlockClickAfterDelay(v);
            // Buy and sell call toMain with the same arguments except the third, which is 0 for
            // tv_buy and 1 for tv_sale.
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_collect:
                    toggleFollow();
                    break;
                case R.id.tv_title:
                    Navigator.getInstance().toMarket(this, currentMarket);
                    break;
                case R.id.tv_entrust_order:
                case R.id.tv_new_turnover:
                    switchTab(v);
                    break;
                case R.id.tv_buy:
                    // 买
                    Navigator.getInstance().toMain(DetailActivity.this,
                            1, 0, marketId, coinTypeId, currentMarket);
                    break;
                case R.id.tv_sale:
                    // 卖
                    Navigator.getInstance().toMain(DetailActivity.this,
                            1, 1, marketId, coinTypeId, currentMarket);
                    break;
            }
        }
    }

    private void unlockClickAfterDelay(View v) {
        // The unlock is posted to the clicked view's queue instead of the activity handler.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    /**
     * Sends the opposite of the current state. The flag and icon change only inside the callback,
     * which FollowManager calls only on a successful response, so a failure or a logged-out user
     * leaves both unchanged.
     */
    private void toggleFollow() {
        if (following) {
            // 取消关注
            FollowManager.getInstance().setFollow(DetailActivity.this, false, coinTypeId, marketId, new FollowManager.FollowCallback() {
                @Override
                public void onFollowChanged() {
                    // 更新UI
                    following = false;
                    collectButton.setImageResource(R.drawable.not_follow);
                }
            });
        } else {
            // 添加关注
            FollowManager.getInstance().setFollow(DetailActivity.this, true, coinTypeId, marketId, new FollowManager.FollowCallback() {
                @Override
                public void onFollowChanged() {
                    // 更新UI
                    following = true;
                    collectButton.setImageResource(R.drawable.follow);
                }
            });
        }
    }

    /**
     * Starts two independent requests with no order between them. A successful detail response
     * fills marketDetail and the header. A failure with status -2001 shows its message and closes
     * the screen, and other failures are ignored.
     */
    private void loadMarketData() {
        ApiManager.getInstance().getApiService().getMarketDetail("" + marketId, "" + coinTypeId)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<MarketDetail>(DetailActivity.this) {
                    @Override
                    protected void onSuccess(ResponseData<MarketDetail> data) throws Exception {
                        if (data.isSuccess()) {
                            marketDetail = data.getData();
                            updateMarketViews();
                        }
                    }

                    @Override
                    protected void onFailure(ResponseData<MarketDetail> data) throws Exception {
                        if (data.getStatus() == -2001) {
                            ToastUtils.showText(DetailActivity.this, data.getMsg(), 500);
                            finish();
                        }
                    }

                    @Override
                    protected void onError(Throwable e, boolean cancel) throws Exception {
                        LogUtils.log(TAG, TAG, e.getMessage());
                    }
                });

        // 获取K线数据
        ApiManager.getInstance().getApiService().getKLine("" + marketId)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(DetailActivity.this) {
                    @Override
                    protected void onSuccess(ResponseData data) throws Exception {
                        if (data.isSuccess()) {
                            // The chart payload is stored as a JSON string so that later
                            // increments can be merged into it.
                            klineData = JsonUtils.toJson(data.getData());
                            kLineView.setJsonData(klineData, selectedTab);
                        }
                    }

                    @Override
                    protected void onError(Throwable e, boolean cancel) throws Exception {
                        LogUtils.log(TAG, TAG, e.getMessage());
                    }
                });

        // 定时加载增量K线
        handler.removeCallbacks(refreshTask);
        // The old callback is removed first, so repeated calls, such as one from onActivityResult,
        // restart a single 60-second loop instead of stacking two.
        handler.postDelayed(refreshTask, 60000);
    }

    /**
     * 加载增量 K线数据
     */
    private void loadKLineIncrement() {
        // Fetches the latest chart points; a non-empty result is merged by applyIncrementalKLine.
        ApiManager.getInstance().getApiService().getRealTimeData("" + marketId)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver(DetailActivity.this) {
                    @Override
                    protected void onSuccess(ResponseData data) throws Exception {
                        if (data.isSuccess()) {
                            String incrementKLine = JsonUtils.toJson(data.getData());
                            if (!StringUtils.isEmpty(incrementKLine)) {
                                applyIncrementalKLine(incrementKLine);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, boolean cancel) throws Exception {
                        LogUtils.log(TAG, TAG, e.getMessage());
                    }
                });
    }

    /**
     * Requires marketDetail to be set. It runs after the detail response and, on the UI thread,
     * after each trade push. Prices are rounded to decimalDigits and the rate to 2 places with "%"
     * appended. A flag of 0 makes the price red with a down arrow, 1 makes it green with an up
     * arrow, and any other value makes it white with no arrow.
     */
    private void updateMarketViews() {
        titleView.setText(marketDetail.coinShortName + " / " + marketDetail.coinTypeShortName);

        priceView.setText(NumberUtils.round(marketDetail.trade.LDP, marketDetail.decimalDigits).toPlainString());
        valueView.setText(marketDetail.trade.getLanguagePrice());
        rangeView.setText(NumberUtils.round(marketDetail.trade.LDP, marketDetail.decimalDigits).toPlainString());
        rateView.setText(NumberUtils.round(marketDetail.trade.INC, 2).toPlainString() + "%");
        if (marketDetail.flag == 0) {
            priceView.setTextColor(0xFFFF4B4B);
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_arrow_down, 0);
            rangeView.setTextColor(0xFFFF4B4B);
            rateView.setTextColor(0xFFFF4B4B);
        } else if (marketDetail.flag == 1) {
            priceView.setTextColor(0xFFABDB55);
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green_arrow_up, 0);
            rangeView.setTextColor(0xFFABDB55);
            rateView.setTextColor(0xFFABDB55);
        } else {
            priceView.setTextColor(0xFFFFFFFF);
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        lowPriceView.setText(NumberUtils.round(marketDetail.trade.ODL, marketDetail.decimalDigits).toPlainString());
        turnoverView.setText(NumberUtils.format(marketDetail.trade.ODTN) + " " + marketDetail.coinShortName);
        highPriceView.setText(NumberUtils.round(marketDetail.trade.ODH, marketDetail.decimalDigits).toPlainString());
        // The follow state and icon are taken from isOptional each time this runs.
        if (marketDetail.isOptional == 1) {
            following = true;
            collectButton.setImageResource(R.drawable.follow);
        } else {
            following = false;
            collectButton.setImageResource(R.drawable.not_follow);
        }

        // Pushes the pair's decimal settings and marketId to the chart views and fragments, so a
        // market switched through onActivityResult reaches the fragments here.
        minutesView.setScale(marketDetail.decimalDigits);
        kLineView.setScale(marketDetail.decimalDigits);
        if (entrustOrderFragment != null) {
            entrustOrderFragment.updateScale(marketId,
                    marketDetail.decimalDigits,
                    marketDetail.decimalNum);
        }
        if (newTurnoverFragment != null) {
            newTurnoverFragment.setRecordId(marketId);
        }
    }

    /**
     * Runs while selectedTab is still 0, so createTabView styles the first tab as selected.
     */
    private void initKLineTabs() {
        kLineItems = getResources().getStringArray(R.array.kLineItem);
        // 添加自定义tab
        for (int i = 0; i < kLineItems.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createTabView(i, selectedTab));
            tabLayout.addTab(tab);
        }
    }

    public View createTabView(int position, int selectedPosition) {
        // The tab view is inflated with a null parent; TabLayout attaches it when the tab is
        // added.
        View view = LayoutInflater.from(this).inflate(R.layout.detail_tablayout_item, null);
        updateTabView(position, selectedPosition == position, false, view);
        return view;
    }

    /**
     * Sets the label and colors it highlighted or white; the showDot argument is not read.
     */
    public void updateTabView(int position, boolean selected, boolean showDot, View customView) {
        TextView name = customView.findViewById(R.id.tab_name);
        if (kLineItems.length > position) {
            name.setText(kLineItems[position]);
            if (selected) {
                name.setTextColor(0xFF4CCDFF);
            } else {
                name.setTextColor(0xFFFFFFFF);
            }
        }
    }

    /**
     * Uses show and hide instead of replace, so both fragments keep their state and keep receiving
     * socket updates while hidden.
     */
    private void switchTab(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.tv_entrust_order:
                entrustOrderTab.setTextColor(0xFF4CCDFF);
                entrustOrderTab.setBackgroundResource(R.drawable.detail_button_select);
                newTurnoverTab.setTextColor(0xFFFFFFFF);
                newTurnoverTab.setBackgroundResource(R.drawable.detail_button);
                ft.show(entrustOrderFragment);
                ft.hide(newTurnoverFragment);
                break;
            case R.id.tv_new_turnover:
                newTurnoverTab.setTextColor(0xFF4CCDFF);
                newTurnoverTab.setBackgroundResource(R.drawable.detail_button_select);
                entrustOrderTab.setTextColor(0xFFFFFFFF);
                entrustOrderTab.setBackgroundResource(R.drawable.detail_button);
                ft.hide(entrustOrderFragment);
                ft.show(newTurnoverFragment);
                break;
        }
        ft.commit();
    }

    /**
     * Both fragments go into the same container, with the order list shown first and the trade
     * list hidden.
     */
    private void addFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Fragments restored after a re-creation (a rotation) are removed, so only the two added
        // here remain in the container.
        for (Fragment fragment : fragmentManager.getFragments()) {
            ft.remove(fragment);
        }
        entrustOrderFragment = EntrustOrderFragment.newInstance(getString(R.string.entrust_order), marketId);
        newTurnoverFragment = NewTurnoverFragment.newInstance(getString(R.string.new_turnover), marketId);
        // 添加fragment
        ft.add(R.id.fragment_container, entrustOrderFragment);
        ft.add(R.id.fragment_container, newTurnoverFragment);
        ft.show(entrustOrderFragment);
        ft.hide(newTurnoverFragment);
        ft.commit();
    }

    /**
     * Each URL is ApiConfig.WS_URL plus a path plus marketId; for marketId 12 the trade socket
     * connects to WS_URL + "websocket/mobileTransaction/12". Each message is parsed twice: first
     * the envelope, then its data's string form into the payload type.
     */
    private void connectWebSockets() {
        if (tradeSocket == null) {
            tradeSocket = new WsClient(ApiConfig.WS_URL + "websocket/mobileTransaction/" + marketId,
                    new WebSocketListener() {
                @Override
                public void onMessage(String message) {
                    LogUtils.log(TAG, TAG, "onMessage: " + message);
                    if (!StringUtils.isEmpty(message)) {
                        GetNewTradeBean getNewTradeBean = JsonUtils.fromJson(message, GetNewTradeBean.class);
                        // A push that does not parse, or has no data, is dropped.
                        TradingRecord tradingRecord = getNewTradeBean != null && getNewTradeBean.getData() != null
                                ? JsonUtils.fromJson(getNewTradeBean.getData().toString(), TradingRecord.class) : null;
                        if (getNewTradeBean != null && getNewTradeBean.isSuccess() && tradingRecord != null) {
                            // New trade history entries are added to the trade list only when
                            // there are some.
                            if (tradingRecord.HIS != null && tradingRecord.HIS.size() > 0) {
                                // 刷新成交记录
                                if (newTurnoverFragment != null) {
                                    newTurnoverFragment.addHistory(tradingRecord.HIS);
                                }
                            }
                            // The pushed ticker replaces marketDetail.trade. Before the detail
                            // response arrives, marketDetail is null and the push does not update
                            // the header. The redraw is posted with runOnUiThread because it
                            // touches views.
                            if (tradingRecord.TR != null && marketDetail != null) {
                                // 刷新市场行情数据
                                marketDetail.trade = tradingRecord.TR;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateMarketViews();
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }

        if (buySaleSocket == null) {
            buySaleSocket = new WsClient(ApiConfig.WS_URL + "websocket/tradesMobile/" + marketId,
                    new WebSocketListener() {
                        @Override
                        public void onMessage(String message) {
                            LogUtils.log(TAG, TAG, "onMessage: " + message);
                            if (!StringUtils.isEmpty(message)) {
                                GetBuySaleBean getBuySaleBean = JsonUtils.fromJson(message, GetBuySaleBean.class);
                                // A push that does not parse, or has no data, is dropped.
                                BuySale buySale = getBuySaleBean != null && getBuySaleBean.getData() != null
                                        ? JsonUtils.fromJson(getBuySaleBean.getData().toString(), BuySale.class) : null;
                                // A side that is missing is sent as an empty list, so updateLists
                                // always gets two non-null lists.
                                if (getBuySaleBean != null && getBuySaleBean.isSuccess() && buySale != null) {
                                    List<BS> buyList = new ArrayList<>();
                                    List<BS> saleList = new ArrayList<>();
                                    if (buySale.B != null) {
                                        buyList = buySale.B;
                                    }
                                    if (buySale.S != null) {
                                        saleList = buySale.S;
                                    }
                                    // 买卖委托
                                    if (entrustOrderFragment != null) {
                                        entrustOrderFragment.updateLists(buyList, saleList);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * For each key in DataParse.KLineItem, the increment's array elements are appended to the end
     * of the same key's array in the cached data. For example, a cached [a, b] with the increment
     * [c] becomes [a, b, c]. Keys that are absent or empty in the increment are left as they are.
     */
    private void applyIncrementalKLine(String incrementalData) {
        if (!StringUtils.isEmpty(incrementalData)) {
            // 合并两个json
            try {
                JSONObject main = new JSONObject(klineData);
                LogUtils.print(TAG, "当前数据：" + klineData);
                JSONObject append = new JSONObject(incrementalData);
                LogUtils.print(TAG, "增量数据：" + incrementalData);
                boolean mutation = false;
                for (int i = 0; i < DataParse.KLineItem.length; i++) {
                    JSONArray jsonArray = append.optJSONArray(DataParse.KLineItem[i]);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        mutation = true;
                        JSONArray mainArray = main.optJSONArray(DataParse.KLineItem[i]);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            mainArray.put(jsonArray.get(j));
                        }
                        main.put(DataParse.KLineItem[i], mainArray);
                    }
                }
                // klineData is replaced and the chart redrawn on the UI thread with the current
                // tab only if at least one key received data.
                if (mutation) {
                    // 重新绘图
                    klineData = main.toString();
                    LogUtils.print(TAG, "更新后数据：" + klineData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            kLineView.setJsonData(klineData, selectedTab);
                        }
                    });
                }
            } catch (JSONException e) {
                // When JSON parsing fails, the error is printed and klineData stays as it was.
                e.printStackTrace();
            }
        }
    }
}
