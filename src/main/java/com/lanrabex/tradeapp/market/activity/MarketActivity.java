/*
 * Shows the open trading areas as swipeable tabs, one page per area, and feeds live quotes into
 * them. onCreate finds the views, reads the "current_market" extra and asks the market cache for
 * the open areas. The cache callback puts a placeholder entry in front of the returned areas,
 * builds one SelectMarketFragment per entry, and wires the adapter and the tab strip. A websocket
 * client, opened in onStart and closed in onStop, sends each quote to the first page and to the
 * page whose area id matches. Tab i, fragment i and trading i describe the same entry because
 * createFragments builds the fragments from tradings in index order.
 */
package com.lanrabex.tradeapp.market.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.data.callback.TradingCallback;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.market.adapter.ContentPagerAdapter;
import com.lanrabex.tradeapp.market.bean.GetTradingDataBean;
import com.lanrabex.tradeapp.market.bean.Trading;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.fragment.SelectMarketFragment;
import com.lanrabex.tradeapp.data.MarketDataCache;
import com.lanrabex.tradeapp.network.ServerErrorTypes;
import com.lanrabex.tradeapp.network.constants.ApiConfig;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.websocket.WsClient;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MarketActivity.class.getSimpleName();

    /**
     * Set by onClick and cleared by releaseClickLockDelayed one second later, so further taps
     * during that second do nothing.
     */
    private boolean clickLocked;    //按钮防抖是否锁定

    private ImageView closeButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContentPagerAdapter pagerAdapter;


    /**
     * 当前是哪一个tab, 默认选中"选择"
     */
    private int currentPosition = 0;
    /**
     * Replaced as a whole by setupViewPager and stays empty until the trading list has loaded.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private String currentMarket;
    /**
     * Index 0 holds the placeholder entry named by the "select" string. The other entries follow
     * in the order the cache returns them.
     */
    private List<Trading> tradings = new ArrayList<>();
    private WsClient webSocketClient;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);

        // Must run first, because bindListeners and the trading-list callback both use the view
        // fields it fills.
        initViews();
        readIntentAndLoad();
        bindListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(TAG, TAG, "onStart()");
        connectWebSocket();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.log(TAG, TAG, "onStop()");
        if (webSocketClient != null) webSocketClient.close();
        webSocketClient = null;
    }

    public void initViews() {
        closeButton = findViewById(R.id.iv_close);
        tabLayout = findViewById(R.id.tabLayout_market);
        viewPager = findViewById(R.id.viewpager_market);
    }

    public void readIntentAndLoad() {
        // Null when the extra is absent. It is passed unchanged to every fragment.
        currentMarket = getIntent().getStringExtra("current_market");
        loadTradingList();
    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabState(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Recolors the tab's custom view through the adapter. pagerAdapter is null until
            // setupViewPager runs, so a tab event before that only prints a stack trace instead of
            // crashing.
            void updateTabState(TabLayout.Tab tab, boolean isSelected) {
                try {
                    View customView = tab.getCustomView();
                    int position = tab.getPosition();
                    pagerAdapter.updateTabView(position, isSelected, false, customView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //实现viewpager滑动事件监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Kept so that createTabView highlights the matching tab when the pager is built
                // again.
                currentPosition = position;

                // The first page reloads its markets every time it becomes the selected page.
                if (currentPosition == 0) {
                    ((SelectMarketFragment) fragments.get(currentPosition)).loadMarkets();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!clickLocked) {
            clickLocked = true;
            // The lock is released by a runnable posted to the clicked view itself.
            releaseClickLockDelayed(v);

            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
            }

        }
    }

    private void releaseClickLockDelayed(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after 1000 ms, the length of the debounce window.
                clickLocked = false;
            }
        }, 1000);
    }

    private void loadTradingList() {
        // On success the whole list is rebuilt, so a repeated callback replaces the tabs instead
        // of adding more.
        MarketDataCache.getInstance(this).loadOpenTrading(this, 0, true, true, new TradingCallback() {
            @Override
            public void onSuccess(List<Trading> list, boolean isChanged) {
                MarketActivity.this.tradings.clear();

                // The placeholder always takes tab 0. For example, areas [A, B] become tabs
                // [select, A, B], which is three pages.
                Trading selectResult = new Trading();
                selectResult.coinName = getString(R.string.select);
                MarketActivity.this.tradings.add(selectResult);

                MarketActivity.this.tradings.addAll(list);
                setupViewPager();
            }

            @Override
            public void onError(Throwable throwable, ServerErrorTypes serverErrorTypes) {
                // A failed load only logs. This call builds no pager, so the screen gets no tabs
                // from it.
                LogUtils.log(TAG, TAG, throwable.getMessage());
            }
        });
    }

    private void setupViewPager() {
        fragments = createFragments();

        // Keeps every page alive so websocket updates can reach every fragment. With 3 entries the
        // limit is 2, which covers pages 0 through 2 from any position.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = new ContentPagerAdapter(this, getSupportFragmentManager(), fragments, tradings);
        viewPager.setAdapter(pagerAdapter);

        // Logged-in users whose first page has at least one item start on that page. Everyone else
        // starts on page 1, the first real area.
        int size = ((SelectMarketFragment) fragments.get(0)).getItemCount();
        if (UserSession.getInstance().isLoggedIn() && size > 0) {
            viewPager.setCurrentItem(0);    // 显示自选
        } else {
            viewPager.setCurrentItem(1);
        }

        // setupWithViewPager recreates the tabs from the adapter titles, so the custom views can
        // only be attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i, currentPosition));
        }
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tradings.size(); i++) {
            // Each fragment receives its index and the area id of the entry at the same index.
            fragments.add(SelectMarketFragment.newInstance(currentMarket, i, tradings.get(i).fviFid));
        }
        return fragments;
    }

    private void connectWebSocket() {
        // A client is built only while the field is null; onStop closes it and clears the field, so
        // the next onStart connects again.
        if (webSocketClient == null) {
            webSocketClient = new WsClient(ApiConfig.WS_URL + "websocket/indexReact",
                    new WebSocketListener() {

                        @Override
                        public void onMessage(String message) {
                            LogUtils.log(TAG, TAG, "onMessage: " + message);
                            if (!StringUtils.isEmpty(message)) {
                                // Parsing happens in two steps: first the message into the wrapper
                                // bean, then its data field's toString() into a list of
                                // TradingData. Empty messages, messages that fail to parse,
                                // unsuccessful messages and empty lists are all dropped.
                                GetTradingDataBean result = JsonUtils.fromJson(message, GetTradingDataBean.class);
                                List<TradingData> data = (result != null && result.getData() != null)
                                        ? JsonUtils.fromJsonList(result.getData().toString(), TradingData.class) : null;
                                if (result != null && result.isSuccess() && data != null && data.size() > 0) {
                                    for (TradingData item : data) {
                                        LogUtils.log(TAG, TAG, "交易区：" + item.coinTypeId);
                                        // Each item is checked against every tab. For example, a
                                        // quote for area X with tabs [select, X, Y] updates
                                        // fragments 0 and 1.
                                        for (int i = 0; i < tradings.size(); i++) {
                                            // the first tab receives every update
                                            if (i == 0 || item.coinTypeId == tradings.get(i).fviFid) {
                                                ((SelectMarketFragment) fragments.get(i)).updateItem(item);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
