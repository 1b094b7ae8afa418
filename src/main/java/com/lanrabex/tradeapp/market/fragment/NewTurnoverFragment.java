/*
 * Shows one trade record in a TradeRecordView. newInstance puts an argument string and a record id
 * into the fragment's arguments, and onCreate reads them back. onCreateView then binds the view
 * and requests the record for recordId from the API, tied to the fragment's lifecycle. A
 * successful response is kept in tradingRecord and rendered, while a failure is only logged.
 * setRecordId switches to another record and reloads it, and addHistory appends entries to the
 * kept record and redraws it.
 */
package com.lanrabex.tradeapp.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.view.TradeRecordView;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.List;

public class NewTurnoverFragment extends BaseFragment{
    private static final String TAG = NewTurnoverFragment.class.getSimpleName();
    //传递参数
    private String argument;
    /**
     * Sent to getHistory as a decimal string, so id 42 becomes "42". It starts at 0 and is
     * replaced from the arguments in onCreate, then again by setRecordId.
     */
    private int    recordId = 0;

    //成交视图列表
    private TradeRecordView recordView;
    //成交记录
    private TradingRecord tradingRecord;

    public static NewTurnoverFragment newInstance(String argument, int id) {
        //创建Fragment
        NewTurnoverFragment fragment = new NewTurnoverFragment();
        //传递数据
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate.
        bundle.putString("agrs1",argument);
        bundle.putInt("id",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //接受参数
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because getArguments is used here
        // without a null check.
        argument = getArguments().getString("agrs1");
        recordId = getArguments().getInt("id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_new_turnover, container, false);

        // initViews must run before initData, because the load's response writes into recordView.
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void initViews(View view) {
        //成交视图列表
        recordView = view.findViewById(R.id.trade_record);
        recordView.setTitleBackground(0x00000000);

    }

    @Override
    public void initData() {
        //加载数据
        loadRecord();
    }

    @Override
    public void initListeners(){


    }

    private void loadRecord(){
        // compose(bindToLifecycle()) ties the request to the fragment's lifecycle, so its
        // callbacks stop once the fragment is torn down.
        ApiManager.getInstance().getApiService().getHistory("" + recordId)
                .compose(bindToLifecycle())
                .subscribe(new RequestObserver<TradingRecord>(getActivity()) {
                    @Override
                    protected void onResponse(ResponseData<TradingRecord> responseData) throws Exception {
                        if(responseData.isSuccess()) {
                            // The record is kept so that addHistory can append to it. An
                            // unsuccessful response leaves the previous record and view unchanged.
                            tradingRecord = responseData.getData();
                            recordView.setTradingRecord(tradingRecord);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean netWork) throws Exception {
                        LogUtils.error(TAG, TAG, e.getMessage());
                    }
                });
    }

    /**
     * Appends to the record from loadRecord. The append and the view refresh are posted to the UI
     * thread, which also renders and replaces the record, so callers may be on any thread. Before
     * a load has succeeded there is no record to append to, and the list is dropped.
     */
    public void addHistory(final List<TradingRecord.History> list){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tradingRecord != null) {
                    // HIS is grown in place, and the same record object is passed back to the view
                    // so that it redraws.
                    tradingRecord.HIS.addAll(list);
                    recordView.setTradingRecord(tradingRecord);
                }
            }
        });
    }

    /**
     * The old record stays in tradingRecord until the new load succeeds, so until then addHistory
     * still appends to the old record.
     */
    public void setRecordId(int id){
        recordId = id;
        loadRecord();
    }
}
