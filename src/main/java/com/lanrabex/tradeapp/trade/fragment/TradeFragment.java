/*
 * Shows the trading screen for one trading pair, picked by tradeType and tradeFlag, and lets the
 * user place buy or sell orders through TradeService after a local balance check. On every resume
 * it fetches trading info, depth data and trade history over HTTP, and it keeps two websocket
 * connections open while the screen is visible. Those sockets patch the order book, the latest
 * price and the trade list in place. Both sockets are closed and nulled in onPause and on
 * onHiddenChanged(true), so connectSockets can open new ones later. tradingInfo and tradingRecord
 * are filled by the HTTP loads and then shared by the socket updates and the buy/sell handlers,
 * which do nothing while those fields are still null.
 */
package com.lanrabex.tradeapp.trade.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.main.MyApplication;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.constants.ApiConfig;
import com.lanrabex.tradeapp.trade.service.TradeService;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.BuySale;
import com.lanrabex.tradeapp.trade.bean.GetBuySaleBean;
import com.lanrabex.tradeapp.trade.bean.GetNewTradeBean;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.utils.DensityUtils;
import com.lanrabex.tradeapp.utils.JsonUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ScreenUtils;
import com.lanrabex.tradeapp.utils.StringUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.BuySaleView;
import com.lanrabex.tradeapp.view.DepthView;
import com.lanrabex.tradeapp.view.HandicapView;
import com.lanrabex.tradeapp.view.ObservableScrollView;
import com.lanrabex.tradeapp.view.TradeRecordView;
import com.lanrabex.tradeapp.websocket.WsClient;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.http.observer.RequestObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the four header views and the two arrow images. onClick has a case only for
 * the four header IDs, so an arrow tap just sets and releases the click lock.
 */
public class TradeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TradeFragment.class.getSimpleName();
    private ImageView detailImage;
    private TextView titleText;
    private TextView historyText;
    private TextView currentText;
    private TabLayout tabLayout;
    private BuySaleView buySaleView;
    private DepthView depthView;
    private HandicapView handicapView;
    private TradeRecordView tradeRecordView;
    private RelativeLayout inScrollLayout;
    private LinearLayout outScrollLayout;
    private ObservableScrollView scrollView;
    private ImageView arrowUp;
    private ImageView arrowDown;
    /**
     * Null until the first successful getTradingInfo response; each later successful load replaces
     * it with a new object. Socket pushes and order callbacks change its fields in place.
     */
    private TradingInfo tradingInfo;
    /**
     * Null until the first successful getHistory response. Its HIS list then grows as records
     * arrive over the record socket.
     */
    private TradingRecord tradingRecord;
    /**
     * A null value means no connection. The close paths reset both sockets to null so the null
     * checks in onResume, onHiddenChanged and connectSockets can reconnect.
     */
    private WsClient tradeSocket;
    private WsClient recordSocket;
    private List<BS> buySaleItems = new ArrayList<>();
    private String depthJson;
    /**
     * Index of the selected tab, passed to buySaleView both as the trade type and to
     * setTradingInfo. setTabPosition leaves it unchanged when given -1.
     */
    private int tabPosition = 0;

    /**
     * Sent as a string in every API request and appended to both socket URLs. A change reaches
     * open sockets only after they are closed and reopened.
     */
    private int tradeType = 2; // 交易类型
    private int tradeFlag = 1; // 交易标示
    private String title;
    /**
     * Set by a click and cleared by a runnable posted 1000 ms later, so any further click on these
     * views within that second is dropped.
     */
    private boolean clickLocked;

    public static TradeFragment newInstance(String argument) {
        TradeFragment fragment = new TradeFragment();
        Bundle bundle = new Bundle();
        // The argument is stored under the key "agrs1", spelled this way, and must be read back
        // with the same key.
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
        View view = inflater.inflate(R.layout.fragment_trade, container, false);
        // initViews must run first because addTabs and bindListeners use the views it looks up.
        // Tabs are added before the tab listener exists, so the automatic selection of the first
        // tab never reaches selectTab.
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.log(TAG, TAG, "onHiddenChanged()-" + hidden);
        // Hiding closes both sockets. Showing reconnects only when tradeSocket is null, and
        // connectSockets then checks each socket on its own.
        if (hidden) {// 不能看见交易页面
            if (tradeSocket != null) {
                tradeSocket.close();
                tradeSocket = null;
            }
            if (recordSocket != null) {
                recordSocket.close();
                recordSocket = null;
            }
        } else { // 可以看见交易页面
            if (tradeSocket == null) {
                connectSockets();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log(TAG, TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log(TAG, TAG, "onResume()");
        // setScrollPosition moves only the indicator and does not fire the tab listener, so the
        // next line pushes the restored trade type to buySaleView directly.
        tabLayout.setScrollPosition(tabPosition, 0, true);
        buySaleView.setTradeType(tabPosition);
        // Sockets are opened here only while MainActivity reports tab 1 as current; otherwise they
        // open when onHiddenChanged(false) arrives. The HTTP reload below runs on every resume
        // either way.
        if (tradeSocket == null && ((MainActivity) getActivity()).isCurrentTab(1)) {
            connectSockets();
        }
        loadTradeData();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.log(TAG, TAG, "onStop()");
    }

    @Override
    public void onPause() {
        super .onPause();
        LogUtils.log(TAG, TAG, "onPause()");
        // Closing on pause as well as on hide means no connection stays open while the fragment is
        // not resumed.
        if (tradeSocket != null) {
            tradeSocket.close();
            tradeSocket = null;
        }
        if (recordSocket != null) {
            recordSocket.close();
            recordSocket = null;
        }
    }

    public void initViews(View view) {
        detailImage = view.findViewById(R.id.iv_detail);
        titleText = view.findViewById(R.id.tv_trade_title);
        historyText = view.findViewById(R.id.tv_trade_history);
        currentText = view.findViewById(R.id.tv_trade_current);
        tabLayout = view.findViewById(R.id.tabLayout_trade);
        // ARGB colours: white for unselected tab text and 0xFF4CCDFF for the selected tab.
        tabLayout.setTabTextColors(0xFFFFFFFF, 0xFF4CCDFF);
        scrollView = view.findViewById(R.id.scrollView);
        buySaleView = view.findViewById(R.id.buy_sale_view);
        depthView = view.findViewById(R.id.depth_view);
        handicapView = view.findViewById(R.id.handicap_view);
        inScrollLayout = view.findViewById(R.id.viewInScroll);
        outScrollLayout = view.findViewById(R.id.viewOutScroll);
        arrowUp = view.findViewById(R.id.iv_two_arrow_up);
        arrowDown = view.findViewById(R.id.iv_two_arrow_down);
        scrollView.setStickyViews(inScrollLayout, outScrollLayout);
        tradeRecordView = view.findViewById(R.id.trade_record);
        // Waits for a layout pass in which inScrollLayout has a nonzero measured width. The
        // listener then removes itself, so adjustInScrollLayout runs only once.
        inScrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int w = inScrollLayout.getMeasuredWidth();
                inScrollLayout.getMeasuredHeight();
                if (w > 0) {
                    inScrollLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    adjustInScrollLayout();
                }
            }
        });
    }

    // 调整深度布局，完全显示
    private void adjustInScrollLayout() {
        // Sets a top margin that pushes the depth layout down until its bottom sits just above a
        // 45 dp bar at the bottom of the screen. The layout must already be measured and on screen
        // for its height and position to mean anything.
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        int viewHeight = inScrollLayout.getMeasuredHeight();
        int tabbarHeight = DensityUtils.dp2px(45.0F);
        int[] location = new int[2];
        inScrollLayout.getLocationOnScreen(location);
        int y = location[1];
        // Example: screen 1920 px, view 800 px, 45 dp equal to 135 px at density 3, and top at y
        // 600 gives 1920-800-135-600 = 385 px of margin. If the view is already too low the result
        // is negative and is clamped to 0.
        int marginTop = screenHeight - viewHeight - tabbarHeight - y;
        if (marginTop < 0) {
            marginTop = 0;
        }
        // New LinearLayout params replace the old ones, which suits only a LinearLayout parent.
        // The width becomes match_parent, the height stays at the measured value, and every margin
        // except the top is reset to 0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                viewHeight);
        lp.setMargins(0, marginTop, 0, 0);
        inScrollLayout.setLayoutParams(lp);
    }

    public void initData() {
        addTabs();
    }

    public void bindListeners() {
        detailImage.setOnClickListener(this);
        titleText.setOnClickListener(this);
        historyText.setOnClickListener(this);
        currentText.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // isSelect is ignored, so both the select and the unselect callbacks store the tab's
            // position. TabLayout reports the old tab as unselected before the new one as
            // selected, so the new tab's position is the one that stays.
            void selectTab(TabLayout.Tab tab, boolean isSelect) {
                try {
                    tab.getCustomView();
                    tabPosition = tab.getPosition();
                    buySaleView.setTradeType(tabPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buySaleView.setOnClickListener(new BuySaleView.OnBuySaleListener() {
            @Override
            public void onBuy() {
                // Both order paths send a logged-out user to the login screen before reading any
                // input.
                if (!UserSession.getInstance().isLoggedIn()) {// 没有登录
                    Navigator.getInstance().toLogin(TradeFragment.this.getActivity());
                    return;
                }
                String price = buySaleView.getPrice();
                String count = buySaleView.getCount();
                // Empty fields, or a count of exactly "0", return without any message, as does a
                // tap before the pair's trading info has loaded. Other zero spellings such as
                // "0.00" pass this string check.
                if (tradingInfo == null || StringUtils.isEmpty(price) || StringUtils.isEmpty(count) || "0".equals(count))
                    return;
                // The total cost comes from the view as a string; an empty or non-numeric value
                // makes the BigDecimal constructor throw NumberFormatException.
                BigDecimal buyCost = new BigDecimal(buySaleView.getTurnoverAmount());
                // A buy is refused only when the cost is strictly greater than userExcess. For
                // example, a cost of 150.5 against 100 shows the toast, while a cost of exactly
                // 100 goes through.
                if (buyCost.compareTo(tradingInfo.userExcess) > 0) {
                    ToastUtils.show(TradeFragment.this.getActivity(), R.string.trade_not_sufficient_funds, 500);
                } else {
                    // Order type, trade type, count and price are all sent as strings; tradeType
                    // picks the pair the order goes to.
                    TradeService.getInstance().buy(TradeFragment.this.getActivity(), buySaleView.getOrderType() + "", tradeType + "", count, price, null, new TradeService.OrderCallback() {
                        @Override
                        public void onExcessUpdated(BigDecimal excess) {
                            // The new cash balance is written into the shared tradingInfo, and the
                            // buy/sell panel is redrawn for the current tab.
                            tradingInfo.userExcess = excess;
                            refreshBuySale();
                        }
                    });
                }
            }

            @Override
            public void onSale() {
                if (!UserSession.getInstance().isLoggedIn()) {// 没有登录
                    Navigator.getInstance().toLogin(TradeFragment.this.getActivity());
                    return;
                }
                String price = buySaleView.getPrice();
                String count = buySaleView.getCount();
                if (tradingInfo == null || StringUtils.isEmpty(price) || StringUtils.isEmpty(count) || "0".equals(count))
                    return;
                // The sell path checks the count against coinExcess. On success the
                // returned value replaces coinExcess.
                BigDecimal saleCount = new BigDecimal(count);
                // A count equal to the coin balance is allowed. For example, 2.5 against 2.5 is
                // sent, and 2.6 shows the toast.
                if (saleCount.compareTo(tradingInfo.coinExcess) > 0) {
                    ToastUtils.show(TradeFragment.this.getActivity(),
                            R.string.trade_not_sufficient_funds, 500);
                } else {
                    TradeService.getInstance().sell(TradeFragment.this.getActivity(), buySaleView.getOrderType() + "", tradeType + "", count, price, null, new TradeService.OrderCallback() {
                        @Override
                        public void onExcessUpdated(BigDecimal coinExcess) {
                            tradingInfo.coinExcess = coinExcess;
                            refreshBuySale();
                        }
                    });
                }
            }
        });
        handicapView.setOnClickListener(new HandicapView.PriceClickListener() {
            @Override
            public void onPriceSelected(String price) {
                // Tapping a price in the handicap list copies it into the order price field.
                buySaleView.setPrice(price);
            }
        });
        arrowUp.setOnClickListener(this);
        arrowDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The lock is set before the switch, so a tap within the next second is ignored even when
        // this tap leads only to the login screen.
        if (clickLocked) { return; }
        clickLocked = true;
        // The release is posted on the tapped view, so it runs on the UI thread, where onClick
        // also runs.
        disableClicksTemporarily(v);
        switch (v.getId()) {
            case R.id.iv_detail:
                // The pair name shown in the title is passed on, along with the current trade type
                // and flag.
                Navigator.getInstance().toDetail(getActivity(),
                        titleText.getText().toString(), tradeType, tradeFlag);
                break;
            case R.id.tv_trade_title:
                Navigator.getInstance().toMarket(getActivity(), titleText.getText().toString());
                break;
            case R.id.tv_trade_history:
                // The history and current-order screens both require a login; a logged-out user is
                // sent to the login screen instead.
                if (!UserSession.getInstance().isLoggedIn()) {// 没有登录
                    Navigator.getInstance().toLogin(TradeFragment.this.getActivity());
                    break;
                }
                Navigator.getInstance().toHistoryEntrust(TradeFragment.this.getActivity());
                break;
            case R.id.tv_trade_current:
                if (!UserSession.getInstance().isLoggedIn()) {// 没有登录
                    Navigator.getInstance().toLogin(TradeFragment.this.getActivity());
                    break;
                }
                Navigator.getInstance().toCurrentEntrust(TradeFragment.this.getActivity(), tradeType);
                break;
        }
    }

    private void disableClicksTemporarily(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    private void addTabs() {
        // Tab order follows the tradeType string array, and that order defines the positions
        // stored in tabPosition.
        String[] tabTitles = getResources().getStringArray(R.array.tradeType);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
    }

    private void loadTradeData() {
        {
            // The three requests are independent, and each is composed with bindToLifecycle. A
            // failed or unsuccessful trading-info response only logs and leaves the previous
            // tradingInfo in place.
            ApiManager.getInstance().getApiService().getTradingInfo(tradeType + "", tradeFlag + "")
                    .compose(TradeFragment.this.<TradingInfo>bindToLifecycle())
                    .subscribe(new RequestObserver<TradingInfo>(MyApplication.getInstance()) {
                        @Override
                        protected void onSuccess(ResponseData<TradingInfo> result) throws Exception {
                            if (result.isSuccess()) {
                                tradingInfo = result.getData();
                                refreshHeader();
                            }
                        }

                        @Override
                        protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtils.log(TAG, TAG, e.getMessage());
                        }
                    });
        }
        {
            ApiManager.getInstance().getApiService().getDepthData(tradeType + "")
                    .compose(TradeFragment.this.<ResponseData>bindToLifecycle())
                    .subscribe(new RequestObserver(getActivity()) {
                        @Override
                        protected void onSuccess(ResponseData result) throws Exception {
                            if (result.isSuccess()) {
                                // The depth payload is turned back into a JSON string, kept in
                                // depthJson, and handed to DepthView in that form.
                                depthJson = JsonUtils.toJson(result.getData());
                                depthView.setData(depthJson);
                            }
                        }

                        @Override
                        protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtils.log(TAG, TAG, e.getMessage());
                        }
                    });
        }
        {
            ApiManager.getInstance().getApiService().getHistory(tradeType + "")
                    .compose(TradeFragment.this.<TradingRecord>bindToLifecycle())
                    .subscribe(new RequestObserver<TradingRecord>(MyApplication.getInstance()) {
                        @Override
                        protected void onSuccess(ResponseData<TradingRecord> result) throws Exception {
                            if (result.isSuccess()) {
                                // A successful history response replaces the whole record,
                                // dropping anything merged from socket pushes before it.
                                tradingRecord = result.getData();
                                tradeRecordView.setTradingRecord(tradingRecord);
                            }
                        }

                        @Override
                        protected void onError(Throwable e, boolean isNetWorkError) throws Exception {
                            LogUtils.log(TAG, TAG, e.getMessage());
                        }
                    });
        }
    }

    private void refreshHeader() {
        // The title is rebuilt from the pair's short names, overwriting any title set through
        // setTradeParams.
        titleText.setText(tradingInfo.coinShortName + " / " + tradingInfo.coinTypeShortName);
        // The depth chart's scale follows the pair's decimalDigits.
        depthView.setScale(tradingInfo.decimalDigits);
        refreshBuySale();
        refreshHandicap();
    }

    private void refreshBuySale() {
        // The current tab position is passed along, so the panel shows balances for the selected
        // trade side.
        buySaleView.setTradingInfo(tradingInfo, tabPosition);
    }

    private void refreshHandicap() {
        handicapView.setTradingInfo(tradingInfo);
    }

    /**
     * 设置交易类型参数
     * @param type 为 -1 时不设置
     * @param flag 为 -1 时不设置
     */
    public void setTradeParams(int type, int flag, String title) {
        // Uses titleText, so it must be called after onCreateView. The title field is stored even
        // when empty, but the text is set only when the title is non-empty.
        if (type != -1) {
            this.tradeType = type;
        }
        if (flag != -1) {
            this.tradeFlag = flag;
        }
        this.title = title;
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setTabPosition(int position) {
        if (position != -1) {
            tabPosition = position;
        }
    }

    private void connectSockets() {
        if (tradeSocket == null) {
            // The URL ends with the current tradeType, so a socket opened before a setTradeParams
            // call keeps reporting the old pair.
            tradeSocket = new WsClient(ApiConfig.WS_URL + "websocket/tradesMobile/" + tradeType, new WebSocketListener() {
                @Override
                public void onMessage(String json) {
                    LogUtils.log(TAG, TAG, "onMessage: " + json);
                    // tradingInfo is updated and the view refreshed through runOnUiThread, on the
                    // thread where the load and the buy/sell handlers read and replace it.
                    if (StringUtils.isEmpty(json)) return;
                    // Messages are parsed in two steps: first the envelope, then its data, re-read
                    // through toString as a BuySale. A null result at either step drops the
                    // message.
                    final GetBuySaleBean getBuySale = JsonUtils.fromJson(json, GetBuySaleBean.class);
                    if (getBuySale == null || getBuySale.getData() == null) return;
                    final BuySale buySale = JsonUtils.fromJson(getBuySale.getData().toString(), BuySale.class);
                    if (buySale != null && getBuySale.isSuccess()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Until the first trading-info load has finished there is nothing
                                // to update; that load brings the whole book.
                                if (tradingInfo == null) return;
                                // Only the book sides present in the push replace those in
                                // tradingInfo; a missing side keeps its old list.
                                if (buySale.B != null) {
                                    tradingInfo.B = buySale.B;
                                }
                                if (buySale.S != null) {
                                    tradingInfo.S = buySale.S;
                                }
                                // A positive LDP marks a new trade. Against a previous price of
                                // 10.0, an LDP of 10.5 sets flag 1 and 9.8 sets flag 0; an equal
                                // price leaves the flag unchanged, and the price is stored in
                                // every case.
                                if (buySale.LDP.compareTo(BigDecimal.ZERO) > 0) {// 有最新交易
                                    BigDecimal prize = tradingInfo.trade.LatestDealPrize;
                                    if (buySale.LDP.compareTo(prize) > 0) {// 上涨
                                        tradingInfo.trade.flag = 1;
                                    } else if (buySale.LDP.compareTo(prize) < 0) {// 下跌
                                        tradingInfo.trade.flag = 0;
                                    }
                                    tradingInfo.trade.LatestDealPrize = buySale.LDP;
                                }
                                refreshHandicap();
                            }
                        });
                    }
                }
            });
        }
        if (recordSocket == null) {
            recordSocket = new WsClient(ApiConfig.WS_URL + "websocket/mobileTransaction/" + tradeType, new WebSocketListener() {
                @Override
                public void onMessage(String json) {
                    LogUtils.log(TAG, TAG, "onMessage: " + json);
                    if (StringUtils.isEmpty(json)) return;
                    final GetNewTradeBean getNewTradeBean = JsonUtils.fromJson(json, GetNewTradeBean.class);
                    if (getNewTradeBean == null || getNewTradeBean.getData() == null) return;
                    final TradingRecord newTradingRecord = JsonUtils.fromJson(getNewTradeBean.getData().toString(), TradingRecord.class);
                    // Only pushes that carry at least one history entry are handled.
                    if (newTradingRecord != null && getNewTradeBean.isSuccess() && newTradingRecord.HIS != null && newTradingRecord.HIS.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Until the first trading-record load has finished there is no
                                // history to merge into; that load brings it.
                                if (tradingRecord == null) return;
                                // New records go first and the existing history follows, so the
                                // list grows by the size of each push and nothing here trims it.
                                newTradingRecord.HIS.addAll(tradingRecord.HIS);
                                tradingRecord.HIS = newTradingRecord.HIS;
                                tradeRecordView.setTradingRecord(tradingRecord);
                            }
                        });
                    }
                }
            });
        }
    }
}
