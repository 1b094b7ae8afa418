/*
 * Shows the buy and sell order lists for one market id in an EntrustOrderView. The lists are
 * fetched when the view is created and fetched again whenever updateScale switches to another id.
 * Pushed lists can replace them at any time through updateLists. A count choice made in the view
 * is mapped to a scale value and passed back to the view.
 */
package com.lanrabex.tradeapp.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.market.bean.EntrustOrder;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.view.EntrustOrderView;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情界面：委托订单fragment
 */
public class EntrustOrderFragment extends BaseFragment {
    private static final String TAG = EntrustOrderFragment.class.getSimpleName();

    private EntrustOrderView orderView;
    private String argument;
    /**
     * Market id for the request. updateScale replaces it before refetching.
     */
    private int id;
    private EntrustOrder entrustOrder;
    private List<BS> buyList = new ArrayList<>(), saleList = new ArrayList<>();

    public static EntrustOrderFragment newInstance(String argument, int id) {
        EntrustOrderFragment fragment = new EntrustOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", argument);
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argument = getArguments().getString("agrs1");
        id = getArguments().getInt("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entrust_order, container, false);

        initViews(view);
        loadOrder();
        setListeners();
        return view;
    }

    public void initViews(View view) {
        orderView = view.findViewById(R.id.entrust_order);
        orderView.setTitleBackground(0);
    }

    public void loadOrder() {
        fetchOrder();
    }

    public void setListeners() {
        orderView.setOnClickListener(new EntrustOrderView.OnCountClickListener() {
            @Override
            public void onCountSelected(int position) {
                // Positions 0 to 3 map to scales 6 down to 3, so scale = 6 - position; for
                // example, position 2 gives 4. Any other position changes nothing.
                switch (position) {
                    case 0:
                        orderView.setScale(6);
                        break;
                    case 1:
                        orderView.setScale(5);
                        break;
                    case 2:
                        orderView.setScale(4);
                        break;
                    case 3:
                        orderView.setScale(3);
                        break;
                }
            }
        });
    }

    private void fetchOrder() {
        // The market id is sent as a string, and the reply is tied to this fragment through
        // bindLifecycle.
        ApiManager.getInstance().getApiService()
                .getEntrusts(id + "")
                .compose(this.<EntrustOrder>bindLifecycle())
                .subscribe(new RequestObserver<EntrustOrder>(getActivity()) {
                    @Override
                    protected void onSuccess(ResponseData<EntrustOrder> responseInfo)
                            throws Exception {
                        if (responseInfo.isSuccess()) {
                            entrustOrder = responseInfo.getData();
                            // A successful response with no data leaves the view showing its
                            // previous lists.
                            if (entrustOrder != null) {
                                buyList.clear();
                                // The fields are pointed at the lists from the response, and the
                                // view is given those same list objects.
                                buyList = entrustOrder.B;
                                saleList.clear();
                                saleList = entrustOrder.S;
                                orderView.setBuyList(buyList);
                                orderView.setSaleList(saleList);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable, boolean isOnNext) throws Exception {
                        LogUtils.d(TAG, TAG, throwable.getMessage());
                    }
                });
    }

    /**
     * The new lists are stored on the calling thread and handed to the view on the UI thread, so
     * this method can be called from a thread other than the UI thread.
     */
    public void updateLists(List<BS> buy, List<BS> sale) {
        buyList.clear();
        buyList = buy;
        saleList.clear();
        saleList = sale;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                orderView.setBuyList(buyList);
                orderView.setSaleList(saleList);
            }
        });
    }

    /**
     * Switching to another id first passes the price and number scales to the view, then refetches
     * the order lists for the new id.
     */
    public void updateScale(int id, int priceScale, int numScale) {
        this.id = id;
        orderView.setDecimals(priceScale, numScale);
        fetchOrder();
    }
}
