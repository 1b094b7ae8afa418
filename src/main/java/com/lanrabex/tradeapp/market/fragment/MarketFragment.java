/*
 * Hosts the market screen: a tab bar and pager holding a leading optional page plus one
 * DataFragment per trading zone, a search button, and a server switch shown only in debug builds.
 * The zone list comes from MarketDataCache. When it arrives, a placeholder entry is put first so
 * that tab i, fragment i and tradings entry i line up, and page i gets that entry's fviFid. While
 * the screen is visible a WebSocket stays open, and each pushed row is forwarded to page 0 and to
 * the pages whose zone matches it. The socket is closed when the fragment is paused or hidden and
 * reopened when it comes back.
 */
package com.lanrabex.tradeapp.market.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.data.MarketDataCache;
import com.lanrabex.tradeapp.data.callback.TradingCallback;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.adapter.ContentPagerAdapter;
import com.lanrabex.tradeapp.market.bean.GetTradingDataBean;
import com.lanrabex.tradeapp.market.bean.Trading;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.network.ServerErrorTypes;
import com.lanrabex.tradeapp.network.constants.ApiConfig;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.websocket.WsClient;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情界面
 */
public class MarketFragment extends BaseFragment {
    private static final String TAG = MarketFragment.class.getSimpleName();

    /**
     * Null whenever no socket is open. connectSocket and the close paths rely on this to avoid
     * opening a second connection.
     */
    private WsClient socketClient;
    private TextView switchServerView;
    private ImageView searchIcon;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ContentPagerAdapter pagerAdapter;
    /**
     * Set while the search screen is being opened and cleared 1000 ms later by unlockSearch, so a
     * fast double tap opens it only once.
     */
    private boolean searchClicked;
    private int initialPage = 0;
    private int lastPage = 0;
    /**
     * Index of the page last selected in the pager; refreshCurrent uses it to pick the fragment.
     */
    private int currentPage = initialPage;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Entry 0 is the placeholder for the optional page; the cached zones follow it.
     */
    private List<Trading> tradings = new ArrayList<>();

    public static MarketFragment newInstance(String argument) {
        MarketFragment fragment = new MarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", argument);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);

        initViews(view);
        setupViews();
        setListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d(TAG, TAG, "onHiddenChanged()-" + hidden);
        // Hiding the fragment closes and drops the socket. Showing it again reconnects only if no
        // socket is open.
        if (hidden) {
            if (socketClient != null) {
                socketClient.close();
                socketClient = null;
            }
        } else {
            if (socketClient == null) {
                connectSocket();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, TAG, "onResume()");
        // The socket is reopened on resume only when the host MainActivity shows tab 0, so
        // resuming behind another main tab keeps it closed. This cast requires the host to be a
        // MainActivity.
        if (socketClient == null && ((MainActivity) getActivity()).isCurrentTab(0)) {
            connectSocket();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, TAG, "onStop()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, TAG, "onPause()");
        // Pausing always closes the socket and clears the field, so the next resume or show can
        // open a fresh one.
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
    }

    public void initViews(View view) {
        searchIcon = view.findViewById(R.id.iv_market_search);
        tabLayout = view.findViewById(R.id.tabLayout_market);
        viewPager = view.findViewById(R.id.viewpager_market);
        switchServerView = view.findViewById(R.id.tv_switch_server);
        if (AppConfig.DEBUG) {
            switchServerView.setVisibility(View.VISIBLE);
        } else {
            switchServerView.setVisibility(View.GONE);
        }
    }

    public void setupViews() {
        loadTradingList();
        // The socket opens together with the zone request. Pushes that arrive before the zone list
        // is in place find no entries in tradings and are dropped.
        connectSocket();

        if (AppConfig.DEBUG) {
            // The stored test_config flag decides which server label is shown.
            AppConfig.debugMode = PreferenceHelper.getInstance().getBoolean("test_config", false);
            if (AppConfig.debugMode) {
                switchServerView.setText("切换服务器(当前:测试)");
            } else {
                switchServerView.setText("切换服务器(当前:正式)");
            }
        }
    }

    public void setListeners() {

        switchServerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.debugMode is reloaded from the preference first, so the flip starts
                // from the stored value. The app restart is then scheduled.
                AppConfig.debugMode = PreferenceHelper.getInstance().getBoolean("test_config", false);
                if (AppConfig.debugMode) {
                    PreferenceHelper.getInstance().putBoolean("test_config", false);
                } else {
                    PreferenceHelper.getInstance().putBoolean("test_config", true);
                }
                MyApplication.getInstance().scheduleRestart();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap is ignored until the posted runnable clears the flag 1000 ms later.
                if (!searchClicked) {
                    searchClicked = true;
                    unlockSearch(view);
                    Navigator.getInstance().toSearch(getActivity());
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Any exception while restyling a tab is printed and ignored, so tab switching keeps
            // working.
            void updateTab(TabLayout.Tab tab, boolean selected) {
                try {
                    View customView = tab.getCustomView();
                    int position = tab.getPosition();
                    pagerAdapter.updateTabView(position, selected, false, customView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadTradingList() {
        MarketDataCache.getInstance(getActivity()).loadOpenTrading(
                getActivity(),
                0,
                true,
                true,
                new TradingCallback() {
                    @Override
                    public void onSuccess(List<Trading> dataList, boolean isFromServer) {
                        tradings.clear();
                        // A placeholder entry titled with the select string goes first so index 0
                        // maps to the optional page. If the cache reports an error, the pager is
                        // not built.
                        Trading trading = new Trading();
                        trading.coinName = getString(R.string.select);
                        tradings.add(trading);
                        tradings.addAll(dataList);
                        setupPager();
                    }

                    @Override
                    public void onError(Throwable throwable, ServerErrorTypes errorType) {
                        LogUtils.d(TAG, TAG, throwable.getMessage());
                    }
                });
    }

    private void setupPager() {
        fragments = buildFragments();
        // Every page stays alive off screen. For example, 4 zones give 5 fragments and a limit of
        // 4, so each page keeps its view while another page is shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        pagerAdapter = new ContentPagerAdapter(
                getContext(),
                getChildFragmentManager(),
                fragments,
                tradings);
        viewPager.setAdapter(pagerAdapter);

        //优先显示自选，若没有自选则显示第二页
        int count = ((DataFragment) fragments.get(0)).getDataCount();
        // The pager opens on the optional page only when the user is logged in and that page has
        // at least one row; otherwise it opens on page 1, the first zone.
        if (!UserSession.getInstance().isLoggedIn() || count <= 0) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);

        //为Tab项添加自定义样式
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i, currentPage));
        }
    }

    private List<Fragment> buildFragments() {
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < tradings.size(); i++) {
            // Page i gets index i and the fviFid of tradings entry i. The placeholder's fviFid
            // goes to page 0, which loads the optional list instead.
            list.add(DataFragment.newInstance("", i, tradings.get(i).fviFid));
        }
        return list;
    }

    private void unlockSearch(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchClicked = false;
            }
        }, 1000);
    }

    private void connectSocket() {
        if (socketClient == null) {
            socketClient = new WsClient(
                    ApiConfig.WS_URL + "websocket/indexReact",
                    new WebSocketListener() {
                        @Override
                        public void onMessage(String message) {
                            LogUtils.d(TAG, TAG, "onMessage: " + message);
                            // Empty messages are skipped. The data part is turned back into a
                            // string and parsed as an array of TradingData; the result is null
                            // when the bean or its data is missing.
                            if (!StringUtils.isEmpty(message)) {
                                GetTradingDataBean dataBean = JsonUtils.fromJson(
                                        message,
                                        GetTradingDataBean.class);
                                List<TradingData> tradingDatas = dataBean != null && dataBean.getData() != null
                                        ? JsonUtils.fromJsonArray(dataBean.getData().toString(), TradingData.class)
                                        : null;

                                // Only successful messages that contain at least one row are
                                // dispatched.
                                if (dataBean != null
                                        && dataBean.isSuccess()
                                        && tradingDatas != null
                                        && tradingDatas.size() > 0) {
                                    for (TradingData tradingData : tradingDatas) {
                                        //通过嵌套的Fragment更新指定交易区中的数据项
                                        LogUtils.d(TAG, TAG, "交易区：" + tradingData.coinTypeId);
                                        // Example: a row with coinTypeId 3 goes to page 0 and to
                                        // every page whose zone fviFid is 3, and each of those
                                        // pages replaces its rows that have the same id.
                                        for (int i = 0; i < tradings.size(); i++) {
                                            //page 0为"自选"，会接受所有交易区更新
                                            if (i == 0 || tradingData.coinTypeId == tradings.get(i).fviFid) {
                                                ((DataFragment) fragments.get(i)).updateItem(tradingData);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    //刷新当前显示币种的数据
    public void refreshCurrent() {
        // Nothing is refreshed before the pager is built. After that, currentPage picks the
        // fragment, which reloads through its own page-dependent request.
        if (fragments.size() > 0) {
            ((DataFragment) fragments.get(currentPage)).refresh();
        }
    }
}
