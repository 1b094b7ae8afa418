/*
 * Shows the logged-in user's wallet: a header with the BTC total and its converted price, tabs,
 * and a list of coin balances that can be filtered to non-zero totals, masked, and jumped through
 * with a letter side bar. Each load starts on resume or when the fragment is shown again. It
 * fetches the wallet, writes the header, sorts the coins by first letter, builds the non-zero copy
 * and installs a new adapter. The toggles keep their state in fields that later loads read, so a
 * choice made before the first load is applied when data arrives. Button taps pass through a 500
 * ms click lock.
 */
package com.lanrabex.tradeapp.fund.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.fund.adapter.FundListAdapter;
import com.lanrabex.tradeapp.fund.bean.FundInfoBean;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.NumberUtils;
import com.lanrabex.tradeapp.view.QuickSideBarView;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FundFragment extends BaseFragment implements
        View.OnClickListener {

    private static final String TAG = FundFragment.class.getSimpleName();
    private TextView tvHistoryRecord;
    private TabLayout tabLayout;
    private TextView tvRecharge, tvWithdraw;
    private RelativeLayout headLayout;
    private TextView tvValueText;
    private ImageView showHideIcon;
    private ViewGroup fundLayout;
    private TextView tvFund, tvFundValue, tvHideText;
    private TextView tvHideSmallFund;
    private ImageView ivSort;
    private RecyclerView fundRecyclerView;
    private LinearLayoutManager layoutManager;
    private FundListAdapter fundAdapter;
    private QuickSideBarView sideBar;
    /**
     * Set on a handled tap and cleared 500 ms later by debounceClick; taps that arrive in between
     * are ignored.
     */
    private boolean clickLocked;

    /**
     * Written by the tab listener with the position of the tab it was called for.
     */
    private int selectedTab = 0;
    /**
     * balanceHidden, smallFundHidden and sortVisible start false, so the first screen shows
     * amounts, every coin and the header.
     */
    private boolean balanceHidden;
    private boolean smallFundHidden;
    private boolean sortVisible;

    /**
     * Last wallet response; bindFundInfo reads it, so it must be set before any call to
     * bindFundInfo.
     */
    private FundInfoBean fundInfo;
    // All funds, sorted by the first letter of the coin name
    private List<FundInfoBean.ListBean> fundList = new ArrayList<>();
    // Funds whose total does not round to 0.0
    private List<FundInfoBean.ListBean> nonZeroFundList = new ArrayList<>();

    /**
     * Stores the argument under the key agrs1 in the arguments bundle, which the framework keeps
     * when it re-creates the fragment.
     */
    public static FundFragment newInstance(String argument) {
        FundFragment fragment = new FundFragment();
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
        // Views are looked up before tabs are added and listeners are bound, since both later
        // steps use the fields that initViews fills.
        View view = inflater.inflate(R.layout.fragment_fund, container, false);
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again refreshes the wallet; hiding it does nothing, and a
        // logged-out user gets no request.
        if (!hidden) {
            if (UserSession.getInstance().isLoggedIn()) {
                loadFundData(true, false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call pair makes loadFundData check isHidden(), so a fragment resumed while hidden
        // does not fetch.
        if (UserSession.getInstance().isLoggedIn()) {
            loadFundData(false, true);
        }

    }

    public void initViews(View view) {
        tvHistoryRecord = view.findViewById(R.id.tv_history_record);
        tabLayout = view.findViewById(R.id.tabLayout_fund);
        tabLayout.setTabTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#4CCDFF"));

        tvRecharge = view.findViewById(R.id.tv_recharge);
        tvWithdraw = view.findViewById(R.id.tv_withdraw);

        headLayout = view.findViewById(R.id.rl_head_layout);
        tvValueText = view.findViewById(R.id.tv_value_text);
        showHideIcon = view.findViewById(R.id.iv_show_hide);
        fundLayout = view.findViewById(R.id.rl_fund);
        tvFund = view.findViewById(R.id.tv_fund);
        // Keeps the BTC total, which can carry eight decimals, on one line.
        tvFund.setMaxLines(1);
        tvFundValue = view.findViewById(R.id.tv_fund_value);
        tvHideText = view.findViewById(R.id.tv_hide_text);


        tvHideSmallFund = view.findViewById(R.id.tv_hide_small_fund);
        ivSort = view.findViewById(R.id.iv_sort);
        fundRecyclerView = view.findViewById(R.id.recyclerview_fund);
        sideBar = view.findViewById(R.id.quickSideBarView);

    }

    public void initData() {
        addTabs();
    }

    // Loads when shown again, or on resume while the fragment is not hidden
    private void loadFundData(boolean isShow, boolean isHide) {
        // onHiddenChanged passes (true, false), which always loads; onResume passes (false, true),
        // which loads only if isHidden() is false. Any other pair, such as (true, true), loads
        // nothing.
        if ((isShow && !isHide) || (!isShow && isHide && !isHidden())) {
            ApiManager.getInstance().getApiService()
                    .getUserWallet()
                    .compose(((BaseActivity) getActivity()).ioToMainTransformer())
                    .subscribe(new RequestObserver<FundInfoBean>(getActivity()) {
                        @Override
                        protected void onSuccess(ResponseData<FundInfoBean> responseData) throws Exception {
                            fundInfo = responseData.getData();
                            // bindFundInfo writes the real figures first and the mask below
                            // overwrites them, so this order keeps unmasked amounts from staying
                            // on screen.
                            bindFundInfo();
                            if (balanceHidden) {
                                tvFund.setText("*****");
                                tvFundValue.setText("*****");
                            }

                            // A fresh layout manager is made on each load; the scroll listener and
                            // scrollToItem read this field, and they only act once a list has been
                            // shown.
                            layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            fundRecyclerView.setLayoutManager(layoutManager);

                            // fundList now refers to the response's own list, which the sort below
                            // reorders in place.
                            fundList = fundInfo.list;
                            Collections.sort(fundList, new Comparator<FundInfoBean.ListBean>() {
                                @Override
                                public int compare(FundInfoBean.ListBean left, FundInfoBean.ListBean right) {
                                    return compareByCoinName(left, right);
                                }

                                public int compareByCoinName(FundInfoBean.ListBean left, FundInfoBean.ListBean right) {
                                    // Compares only the first char codes, so uppercase letters
                                    // sort before lowercase ones. For example, ETH against btc
                                    // gives 'E' (69) minus 'b' (98) = -29, putting ETH first.
                                    // Collections.sort is stable, so coins sharing a first letter
                                    // keep the server's order. An empty name throws
                                    // StringIndexOutOfBoundsException.
                                    return left.coinShortName.charAt(0) - right.coinShortName.charAt(0);
                                }
                            });

                            nonZeroFundList.clear();
                            // Copied from the already sorted list, so the filtered list keeps the
                            // same order and the side bar behaves the same for both.
                            nonZeroFundList.addAll(fundList);

                            Iterator<FundInfoBean.ListBean> iterator = nonZeroFundList.iterator();
                            while (iterator.hasNext()) {
                                FundInfoBean.ListBean next = iterator.next();
                                // Rounds each total to one decimal and drops the coin when the
                                // plain text is exactly 0.0. A null or non-numeric total makes the
                                // BigDecimal constructor throw, which stops this method before the
                                // adapter is replaced.
                                if ("0.0".equals(NumberUtils.round(new BigDecimal(next.total), 1).toPlainString())) {
                                    iterator.remove();
                                }
                            }

                            // A new adapter is built on every load, with the list and the mask the
                            // user chose.
                            fundAdapter = new FundListAdapter(getActivity(), smallFundHidden ? nonZeroFundList : fundList);
                            // The mask is set before the adapter is attached, so the first rows
                            // are drawn already masked.
                            fundAdapter.hideAmount = balanceHidden;
                            fundRecyclerView.setAdapter(fundAdapter);
                        }

                        @Override
                        protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                            // A failed request only prints the stack trace; the header and list
                            // keep whatever the last load showed.
                            throwable.printStackTrace();
                        }
                    });

        }
    }


    private void bindFundInfo() {
        String totalBTCAll = fundInfo.totalBTCAll;
        // A null or empty total shows 0.00 BTC. Otherwise the total is rounded to eight places and
        // printed with toPlainString, which never uses exponent notation, so a tiny balance is not
        // shown in a form like 1E-8.
        if (TextUtils.isEmpty(totalBTCAll)) {
            tvFund.setText("0.00 BTC");
        } else {
            tvFund.setText(NumberUtils.round(new BigDecimal(totalBTCAll), 8).toPlainString() + " BTC");
        }
        // coinRate must be non-null here; the price is prefixed with ≈ to mark it as an
        // approximation.
        tvFundValue.setText("≈" + fundInfo.coinRate.getLanguagePrice());
    }

    public void bindListeners() {

        tvHistoryRecord.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelection(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                handleTabSelection(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Whether called for a selected or an unselected tab, this stores that tab's position;
            // any exception while reading the tab is only printed.
            void handleTabSelection(TabLayout.Tab tab, boolean selected) {
                try {
                    tab.getCustomView();
                    int position = tab.getPosition();
                    selectedTab = position;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        tvRecharge.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
        showHideIcon.setOnClickListener(this);
        tvHideSmallFund.setOnClickListener(this);
        ivSort.setOnClickListener(this);

        // Jump to the first coin starting with the touched letter
        sideBar.setOnQuickSideBarTouchListener(new QuickSideBarView.OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // A letter with no matching coin gives -1, which scrollToItem ignores.
                int index = findPositionByCoin(letter);
                scrollToItem(index);
            }

            @Override
            public void onTouchingChanged(boolean touching) {
            }
        });

        // Keep the side bar letter in sync with the first visible coin
        fundRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while the finger is on the side bar, so the scroll caused by the touch
                // does not change the letter the bar highlights.
                if (!sideBar.isTouching()) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    String coinName = null;
                    // Reads from whichever list the adapter shows, chosen by smallFundHidden, so
                    // the position indexes the same rows that are on screen.
                    if (smallFundHidden && nonZeroFundList.size() > 0) {
                        coinName = nonZeroFundList.get(firstVisibleItemPosition).coinShortName;
                    } else if (!smallFundHidden && fundList.size() > 0) {
                        coinName = fundList.get(firstVisibleItemPosition).coinShortName;
                    }
                    if (!TextUtils.isEmpty(coinName)) {
                        String firstLetter = String.valueOf(coinName.charAt(0));
                        sideBar.selectLetter(firstLetter);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // The lock is taken before dispatching, so a second tap within 500 ms, even on another
        // button, is dropped.
        if (!clickLocked) {
            clickLocked = true;
            debounceClick(view);
            switch (view.getId()) {
                case R.id.tv_history_record:
                    Navigator.getInstance().toHistoryRecord(getActivity(), 0);
                    break;
                case R.id.tv_recharge:
                    Navigator.getInstance().toRecharge(getActivity());
                    break;
                case R.id.tv_withdraw:
                    Navigator.getInstance().toWithdraw(getActivity());
                    break;
                case R.id.iv_show_hide:
                    toggleBalanceVisibility();
                    break;
                case R.id.tv_hide_small_fund:
                    toggleSmallFund();
                    break;
                case R.id.iv_sort:
                    toggleSortBar();
                    break;
            }
        }
    }

    private void debounceClick(View view) {
        // The release runs from the tapped view's message queue after 500 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }

    private void addTabs() {
        // Adds one tab per entry of the fundTab string array, in array order.
        String[] tabs = getResources().getStringArray(R.array.fundTab);
        for (String tabName : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }
    }

    /**
     * Shows or masks the balance.
     */
    private void toggleBalanceVisibility() {
        if (balanceHidden) {
            balanceHidden = false;
            showHideIcon.setImageResource(R.drawable.eye_open);
            // Unmasking rebinds the header from the last loaded fundInfo instead of restoring the
            // old text. Before the first load there is nothing to show; the load applies the choice.
            if (fundAdapter != null) {
                bindFundInfo();
                fundAdapter.setHideAmount(false);
            }
        } else {
            balanceHidden = true;
            showHideIcon.setImageResource(R.drawable.eye_close);
            if (fundAdapter != null) {
                tvFund.setText("*****");
                tvFundValue.setText("*****");
                fundAdapter.setHideAmount(true);
            }
        }
    }

    /**
     * Shows all funds or only those with a non-zero total.
     */
    private void toggleSmallFund() {
        // Only the adapter's data source changes (the first load builds it for the choice). Both
        // lists share one sort order, so letters on the side bar stay in the same sequence.
        if (smallFundHidden) {
            smallFundHidden = false;
            tvHideSmallFund.setText(R.string.hide_small_fund);
            tvHideSmallFund.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hide, 0, 0, 0);
            if (fundAdapter != null) {
                fundAdapter.setFunds(fundList);
            }
        } else {
            smallFundHidden = true;
            tvHideSmallFund.setText(R.string.show_all_fund);
            tvHideSmallFund.setCompoundDrawablesWithIntrinsicBounds(R.drawable.show, 0, 0, 0);
            if (fundAdapter != null) {
                fundAdapter.setFunds(nonZeroFundList);
            }
        }
    }

    /**
     * Switches between the header and the letter side bar.
     */
    private void toggleSortBar() {
        if (sortVisible) {
            sortVisible = false;
            ivSort.setImageResource(R.drawable.sort_hide);
            headLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.GONE);

        } else {
            sortVisible = true;
            ivSort.setImageResource(R.drawable.sort_show);
            headLayout.setVisibility(View.GONE);
            // The side bar appears only when some coins are loaded. With an empty list or before
            // the first load, the header is hidden and nothing replaces it until the next toggle.
            if (fundList != null && fundList.size() > 0) {
                sideBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /* Returns the index, in the list shown, of the first coin whose name starts with the given letter, or -1 */
    private int findPositionByCoin(String coin) {
        // Example: with letter e and the shown list BTC, ETH, EOS, the loop returns 1 at ETH.
        // Matching ignores case, so E and e give the same result.
        int index = -1;
        List<FundInfoBean.ListBean> shownList = smallFundHidden ? nonZeroFundList : fundList;
        for (int i = 0; i < shownList.size(); i++) {
            if (shownList.get(i).coinShortName.toLowerCase().startsWith(coin.toLowerCase())) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /* Scrolls so that the item at the given index is at the top where possible */
    private void scrollToItem(int index) {
        if (index != -1) {
            // These are adapter positions, while getChildAt below takes an index among the
            // attached child views, hence index minus the first visible position.
            int firstVisibleNumber = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleNumber = layoutManager.findLastVisibleItemPosition();

            // At or above the first visible row, scrollToPosition brings the item in at the top
            // edge.
            if (index <= firstVisibleNumber) {
                fundRecyclerView.scrollToPosition(index);
            } else if (index <= lastVisibleNumber) {
                // Item is on screen: scroll it up to the top
                View childAt = fundRecyclerView.getChildAt(index - firstVisibleNumber);
                int top = childAt.getTop();
                fundRecyclerView.scrollBy(0, top);
            } else {
                // For an item below the screen, scrollToPosition only scrolls until the item is
                // visible, so it usually lands near the bottom edge rather than the top.
                fundRecyclerView.scrollToPosition(index);
            }
        }
    }

}
