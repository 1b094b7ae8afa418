/*
 * Shows one page of market rows in a list and lets the user sort them by turnover, latest price or
 * change. Each instance is built through newInstance with a page index and a zone id: page 0 loads
 * the logged-in user's optional list, and every other page loads the rows of its own zone. Rows
 * are fetched again on each resume and on refresh. Single rows are later replaced through
 * updateItem as pushed data arrives. The three header views share one static direction map with
 * the comparator, so toggleSort must store the new direction before sortData reads it.
 */
package com.lanrabex.tradeapp.market.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.adapter.MarketDataListAdapter;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.holder.MarketDataHolder;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情界面：行情数据fragment
 */
public class DataFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = DataFragment.class.getSimpleName();

    private LinearLayout progressView;
    private TextView turnoverView, latestPriceView, upsDownsView;
    private RecyclerView recyclerView;
    private MarketDataListAdapter adapter;
    /**
     * Set by a header click and cleared 500 ms later by unlockAfterDelay; header clicks in between
     * are ignored.
     */
    private boolean clickLocked;
    /**
     * Backing rows for the adapter. This same object is handed to the adapter, so loads, sorts and
     * pushes change its contents in place instead of assigning a new list.
     */
    private List<TradingData> dataList = new ArrayList<>();
    private String argument;
    /**
     * Index of this page in the parent pager. Value 0 means the optional list, which changes the
     * request loadData sends and whether clicked rows get this page's zone id.
     */
    private int page;
    private int coinTypeId;

    //通过一个静态的Map，记录每列的排序状态，0降序，1升序
    private static Map<Integer, Integer> sortStates = new HashMap<>();

    static {
        // Being static, the map is shared by every DataFragment instance, so a direction toggled
        // on one page carries over to the other pages. All three columns start at 0.
        sortStates.put(R.id.tv_turnover, 0);
        sortStates.put(R.id.tv_new_price, 0);
        sortStates.put(R.id.tv_ups_downs, 0);
    }

    /**
     * The bundle keys written here must match the ones read back in onCreate; the zone id is
     * stored under "fviFid".
     */
    public static DataFragment newInstance(String argument, int page, int coinTypeId) {
        DataFragment fragment = new DataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", argument);
        bundle.putInt("page", page);
        bundle.putInt("fviFid", coinTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argument = getArguments().getString("agrs1");
        page = getArguments().getInt("page");
        coinTypeId = getArguments().getInt("fviFid");
        LogUtils.i(TAG, TAG, "当前页面：" + page + " - 币种ID：" + coinTypeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_data, container, false);

        initViews(view);
        setupRecyclerView();
        setListeners();
        return view;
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
        // Rows are requested again on every resume, not only when the fragment is first created.
        loadData();
    }

    public void initViews(View view) {
        turnoverView = view.findViewById(R.id.tv_turnover);
        latestPriceView = view.findViewById(R.id.tv_new_price);
        upsDownsView = view.findViewById(R.id.tv_ups_downs);
        recyclerView = view.findViewById(R.id.recyclerview_data);
        progressView = view.findViewById(R.id.ll_progress);
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the same dataList object that later loads refill in place, plus the
        // page index.
        adapter = new MarketDataListAdapter(getActivity(), dataList, page);
        recyclerView.setAdapter(adapter);
    }

    public void setListeners() {
        turnoverView.setOnClickListener(this);
        latestPriceView.setOnClickListener(this);
        upsDownsView.setOnClickListener(this);
        adapter.setOnItemClickListener(new MarketDataListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MarketDataHolder holder, int position) {
                // On zone pages the row is stamped with this page's zone id before navigating.
                // Rows on page 0 keep their own coinTypeId, because that page holds rows from all
                // zones.
                TradingData tradingData = dataList.get(position);
                if (page != 0) {
                    tradingData.coinTypeId = coinTypeId;
                }
                // Rows with status 2 only show a short toast and do not open the detail screen.
                if (tradingData.status == 2) {
                    ToastUtils.show(getActivity(), R.string.coin_no_open, 500);
                } else {
                    Navigator.getInstance().toDetail(
                            getActivity(),
                            tradingData.coinType,
                            tradingData.id,
                            tradingData.coinTypeId);
                }
            }
        });
    }

    private void loadData() {
        if (page == 0) {
            // Page 0 needs a login. Without one, the spinner is hidden and the current rows are
            // left as they are.
            if (!UserSession.getInstance().isLoggedIn()) {
                progressView.setVisibility(View.GONE);
                return;
            }
            ApiManager.getInstance().getApiService()
                    .getOptionalBase()
                    .compose(this.<List<TradingData>>bindLifecycle())
                    .subscribe(new RequestObserver<List<TradingData>>(getActivity()) {
                        @Override
                        protected void onSuccess(ResponseData<List<TradingData>> responseInfo)
                                throws Exception {
                            progressView.setVisibility(View.GONE);
                            if (responseInfo.isSuccess()) {
                                // Rows are replaced only when the response reports success. The
                                // spinner is hidden either way, and a failure leaves the existing
                                // rows in place.
                                dataList.clear();
                                dataList.addAll(responseInfo.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable,
                                                 boolean isOnNext) throws Exception {
                            progressView.setVisibility(View.GONE);
                            LogUtils.d(TAG, TAG, throwable.getMessage());
                        }
                    });
        } else {
            // Zone pages send their zone id as a string and handle the reply the same way as the
            // optional page.
            ApiManager.getInstance().getApiService()
                    .getBaseTradingData(coinTypeId + "")
                    .compose(this.<List<TradingData>>bindLifecycle())
                    .subscribe(new RequestObserver<List<TradingData>>(getActivity()) {
                        @Override
                        protected void onSuccess(ResponseData<List<TradingData>> responseInfo)
                                throws Exception {
                            progressView.setVisibility(View.GONE);
                            if (responseInfo.isSuccess()) {
                                dataList.clear();
                                dataList.addAll(responseInfo.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean isOnNext) throws Exception {
                            progressView.setVisibility(View.GONE);
                            LogUtils.d(TAG, TAG, throwable.getMessage());
                        }
                    });
        }

    }

    @Override
    public void onClick(View view) {
        // Example: a tap at 0 ms locks the headers, a second tap at 300 ms is dropped, and the
        // posted runnable unlocks them at 500 ms.
        if (!clickLocked) {
            clickLocked = true;
            unlockAfterDelay(view);
            switch (view.getId()) {
                case R.id.tv_new_price:
                    toggleSort(latestPriceView);
                    break;
                case R.id.tv_turnover:
                    toggleSort(turnoverView);
                    break;
                case R.id.tv_ups_downs:
                    toggleSort(upsDownsView);
                    break;
            }
        }
    }

    //点击事件锁定一段时间
    private void unlockAfterDelay(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    //切换排序状态
    private void toggleSort(View view) {
        // The other headers are cleared first, so only one column shows as selected and carries an
        // arrow.
        resetSortViews();
        view.setSelected(true);
        // The direction flips on each click. State 0 becomes 1 with an up arrow and an ascending
        // sort; state 1 becomes 0 with a down arrow and a descending sort. Because all columns
        // start at 0, the first click on a column sorts it ascending.
        if (sortStates.get(view.getId()) == 0) {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.blue_arrow_up, 0);
            sortStates.put(view.getId(), 1);
        } else {
            ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.blue_arrow_down, 0);
            sortStates.put(view.getId(), 0);
        }
        // The map is updated before sorting because the comparator reads the direction from it
        // during each comparison. The sort reorders dataList in place, and the adapter is then
        // told to redraw.
        sortData(view);
        adapter.notifyDataSetChanged();
    }

    //重置排序视图的状态
    private void resetSortViews() {
        turnoverView.setSelected(false);
        latestPriceView.setSelected(false);
        upsDownsView.setSelected(false);
        turnoverView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        latestPriceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        upsDownsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    //按某一列进行排序
    private void sortData(View view) {
        // Collections.sort is stable, so rows with equal values keep their previous relative
        // order.
        Collections.sort(dataList, new ColumnComparator(view));
    }

    //按某列值进行比较的比较器
    public class ColumnComparator implements Comparator<TradingData> {

        /**
         * The header view is kept so the column and its current direction can be looked up by its
         * id.
         */
        private View view;

        public ColumnComparator(View view) {
            this.view = view;
        }

        @Override
        public int compare(TradingData data1, TradingData data2) {
            return compareData(data1, data2);
        }

        public int compareData(TradingData data1, TradingData data2) {
            // Direction 0 swaps the operands to give descending order; direction 1 compares them
            // as given to give ascending order.
            if (sortStates.get(view.getId()) == 0) {
                switch (view.getId()) {
                    case R.id.tv_turnover:
                        return data2.totalNum.compareTo(data1.totalNum);
                    case R.id.tv_new_price:
                        return data2.latestDealPrize.compareTo(data1.latestDealPrize);
                    case R.id.tv_ups_downs:
                        return data2.prizeIncrease.compareTo(data1.prizeIncrease);
                }
            } else {
                switch (view.getId()) {
                    case R.id.tv_turnover:
                        return data1.totalNum.compareTo(data2.totalNum);
                    case R.id.tv_new_price:
                        return data1.latestDealPrize.compareTo(data2.latestDealPrize);
                    case R.id.tv_ups_downs:
                        return data1.prizeIncrease.compareTo(data2.prizeIncrease);
                }
            }
            // Any other view id ranks all rows as equal, which leaves the order unchanged.
            return 0;
        }
    }

    public void updateItem(final TradingData tradingData) {
        // Before the first load fills the list there is nothing to match, so pushed rows are
        // dropped.
        if (dataList != null && dataList.size() > 0) {
            // The rows are matched and replaced through runOnUiThread, where they are also bound,
            // sorted and reloaded, so this can be called from a non-UI thread such as the socket
            // listener.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loop does not stop at the first match, so every row with the same id is
                    // replaced and redrawn.
                    for (int position = 0; position < dataList.size(); position++) {
                        TradingData item = dataList.get(position);
                        // Rows are matched by id. The pushed object replaces the row but keeps the
                        // row's isOptional flag.
                        if (tradingData.id == item.id) {
                            tradingData.isOptional = item.isOptional;
                            dataList.set(position, tradingData);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * The parent uses this count to decide whether to open on the optional page.
     */
    public int getDataCount() {
        return dataList.size();
    }

    /**
     * Lets the parent refetch through the same page-dependent request that onResume uses.
     */
    public void refresh() {
        loadData();
    }
}
