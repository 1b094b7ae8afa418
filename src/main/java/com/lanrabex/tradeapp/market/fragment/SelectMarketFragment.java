/*
 * Lists trading pairs so the user can pick one, which is returned to the host Activity as its
 * result. newInstance stores a market name, a page and a coin type id as arguments, and onCreate
 * reads them back. onCreateView binds the views, builds the adapter over tradingDataList, loads
 * the markets and then wires the click listeners. loadMarkets fills the list from one of two
 * endpoints chosen by page. A row tap finishes the Activity with the chosen pair, and a follow tap
 * changes the follow state through FollowManager. updateItem swaps in pushed data for matching
 * ids, and tradingDataList is the one list shared by the adapter, the listeners, the loads and
 * updateItem.
 */
package com.lanrabex.tradeapp.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.market.adapter.MarketSelectListAdapter;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.follow.FollowManager;
import com.lanrabex.tradeapp.market.holder.MarketSelectHolder;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class SelectMarketFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SelectMarketFragment.class.getSimpleName();
    //传递参数
    private String  marketName;
    /**
     * When page is 0, getOptionalBase is called; any other value calls getBaseTradingData for
     * coinTypeId. The page value also decides whether taps overwrite the tapped pair's coinTypeId.
     */
    private int     page = 0;
    /**
     * On any page other than 0, this value is stamped onto a tapped pair before it is returned or
     * followed. For example, on page 2 with coinTypeId 5, the tapped pair reports coin type 5.
     */
    private int     coinTypeId = 0;

    //防止重复点击
    private boolean clickLocked;

    //action bar标题
    private TextView       titleView;
    //交易对列表
    private RecyclerView   recyclerView;
    //交易对列表的Adapter
    private MarketSelectListAdapter adapter;
    //交易对信息
    private List<TradingData> tradingDataList = new ArrayList<>();
    //进度条视图
    private LinearLayout   progressLayout;


    /**
     * Page 0 loads all markets, and any other page loads the markets of coin type coinTypeId.
     */
    public static SelectMarketFragment newInstance(String marketName, int page, int coinTypeId) {
        //创建Fragment
        SelectMarketFragment fragment = new SelectMarketFragment();
        //传递数据
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate; coinTypeId is stored under "fviFid".
        bundle.putString("agrs1",marketName);
        bundle.putInt("page",page);
        bundle.putInt("fviFid",coinTypeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //接受参数
        super.onCreate(savedInstanceState);
        marketName = getArguments().getString("agrs1");
        page = getArguments().getInt("page");
        coinTypeId = getArguments().getInt("fviFid");

        LogUtils.info(TAG, TAG, "当前页面：" + page + " - 币种ID：" + coinTypeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select_market, container, false);

        // The order matters: initData creates the adapter, and initListeners then calls
        // adapter.setOnItemClickListener on it.
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void initViews(View view) {

        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerview_select);
        progressLayout = view.findViewById(R.id.ll_progress);

    }

    @Override
    public void initData(){

        // marketName fills the placeholder in the current_market format string.
        titleView.setText(String.format(getString(R.string.current_market), marketName));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds this same list instance, so the loads and updateItem change its
        // contents in place rather than assigning a new list.
        adapter = new MarketSelectListAdapter(getActivity(), tradingDataList);
        recyclerView.setAdapter(adapter);

        // The request is asynchronous; progressLayout is hidden only when its response or failure
        // arrives.
        loadMarkets();
    }

    @Override
    public void initListeners(){

        adapter.setOnItemClickListener(new MarketSelectListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MarketSelectHolder holder, int position) {       //选择交易对
                // position indexes tradingDataList directly, so adapter positions must match list
                // indexes one to one.
                TradingData tradingData = tradingDataList.get(position);
                // This writes into the shared list entry itself, so the overwritten coinTypeId
                // stays on it after the tap.
                if (page != 0) { tradingData.coinTypeId = coinTypeId; }

                // The starting Activity receives RESULT_OK with the pair's coinType, id and
                // coinTypeId under these three keys.
                Intent intent = new Intent();
                intent.putExtra("current_market", tradingData.coinType);
                intent.putExtra("id", tradingData.id);
                intent.putExtra("coin_type_id", tradingData.coinTypeId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override
            public void onFollowClick(View view, final int position) {
                final TradingData tradingData = tradingDataList.get(position);
                if (page != 0) { tradingData.coinTypeId = coinTypeId; }

                // An isOptional of 1 means the pair is followed, so the tap unfollows it. Any
                // other value makes the tap follow the pair.
                if (tradingData.isOptional == 1) {      //设置不关注

                    FollowManager.getInstance().setFollow(getActivity(), false,
                            tradingData.coinTypeId, tradingData.id, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    // The state and the icon change only inside the callback, so
                                    // if FollowManager never calls back, the row stays as it was.
                                    // The tapped view is cast to ImageView, so the follow target
                                    // must be an image.
                                    tradingData.isOptional = 0;     //是否关注交易对
                                    ((ImageView) view).setImageResource(R.drawable.not_follow);
                                }
                            });


                }else {     //设置关注

                    FollowManager.getInstance().setFollow(getActivity(), true,
                            tradingData.coinTypeId, tradingData.id, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    tradingData.isOptional = 1;     //是否关注交易对
                                    ((ImageView) view).setImageResource(R.drawable.follow);
                                }
                            });
                }

            }
        });
    }

    public void loadMarkets(){
        if (page == 0) {

            ApiManager.getInstance().getApiService().getOptionalBase()
                    .compose(bindToLifecycle())
                    .subscribe(new RequestObserver<List<TradingData>>(getActivity()) {
                        @Override
                        protected void onResponse(ResponseData<List<TradingData>> responseData) throws Exception {
                            // The progress layout is hidden on success, on an unsuccessful
                            // response and on failure alike, so it never stays up after a reply.
                            progressLayout.setVisibility(View.GONE);
                            if (responseData.isSuccess()) {
                                // The list is cleared and refilled in place, and the whole set is
                                // announced as changed. An unsuccessful response keeps the earlier
                                // list.
                                tradingDataList.clear();
                                tradingDataList.addAll(responseData.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean netWork) throws Exception {
                            progressLayout.setVisibility(View.GONE);
                            LogUtils.error(TAG, TAG, e.getMessage());
                        }
                    });

        } else {

            // This branch is handled the same way as page 0; only the endpoint differs, here keyed
            // by coinTypeId as a decimal string.
            ApiManager.getInstance().getApiService().getBaseTradingData("" + coinTypeId)
                    .compose(bindToLifecycle())
                    .subscribe(new RequestObserver<List<TradingData>>(getActivity()) {
                        @Override
                        protected void onResponse(ResponseData<List<TradingData>> responseData) throws Exception {
                            progressLayout.setVisibility(View.GONE);
                            if (responseData.isSuccess()) {
                                tradingDataList.clear();
                                tradingDataList.addAll(responseData.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean netWork) throws Exception {
                            progressLayout.setVisibility(View.GONE);
                            LogUtils.error(TAG, TAG, e.getMessage());
                        }
                    });

        }

    }

    @Override
    public void onClick(View view) {
        if (clickLocked)
            return;

        // The lock is set before dispatch, so a tap that arrives while this one is still being
        // handled is ignored.
        clickLocked = true;
        lockClicks(view);
        switch (view.getId()) {

        }
    }

    //500毫秒后解除点击锁定
    private void lockClicks(View view) {
        // postDelayed runs the unlock on the UI thread after 500 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500L);
    }

    /**
     * Replaces every entry with a matching id, keeping the entry's isOptional (pushes carry no
     * user), and refreshes that row, all on the UI thread, where the list is also bound and
     * reloaded; so the socket listener's thread can call this. If no id matches, nothing changes.
     */
    public void updateItem(final TradingData tradingData) {     //更新单个行情数据
        // The size is checked on the calling thread; with an empty list nothing is posted.
        if (tradingDataList != null && tradingDataList.size() > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tradingDataList.size(); i++) {
                        TradingData data = tradingDataList.get(i);
                        // Every entry with this id is replaced, not just the first one.
                        if (tradingData.id == data.id) {
                            // The incoming object itself is changed and then becomes the list
                            // element, so the caller's instance ends up in the list.
                            tradingData.isOptional = data.isOptional;
                            tradingDataList.set(i, tradingData);
                            // Only the replaced row is redrawn, not the whole list.
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns 0 until a load succeeds with data.
     */
    public int getItemCount() {
        return tradingDataList.size();
    }
}
