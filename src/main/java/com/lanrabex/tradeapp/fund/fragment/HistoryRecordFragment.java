/*
 * Lists the user's deposit or withdrawal records in pages of 15, choosing the endpoint from the
 * page type in the arguments. The first page is requested when the view is created, and later
 * pages come from the adapter's load-more callback. One request params object carries the page
 * number between calls. A non-empty page is appended and advances the page number, an empty page
 * ends loading, and a failure shows a footer whose retry asks for the same page again. Tapping a
 * record opens its detail screen with the page type.
 */
package com.lanrabex.tradeapp.fund.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.adapter.HistoryRecordListAdapter;
import com.lanrabex.tradeapp.fund.bean.FundRecord;
import com.lanrabex.tradeapp.fund.bean.RequesBean;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.main.base.BaseFragment;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.api.ApiService;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.othershe.baseadapter.ViewHolder;
import com.othershe.baseadapter.interfaces.OnItemClickListener;
import com.othershe.baseadapter.interfaces.OnLoadMoreListener;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.common.util.RequestBodyFactory;

import java.util.List;

public class HistoryRecordFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HistoryRecordFragment.class.getSimpleName();
    private RecyclerView recordRecyclerView;
    private HistoryRecordListAdapter recordAdapter;
    private String argument;
    private int pageType;

    private boolean clickLocked;
    private RequesBean requestParams;

    /**
     * Both values go into the arguments bundle, which onCreate reads back; page selects the record
     * kind.
     */
    public static HistoryRecordFragment newInstance(String argument, int type) {
        HistoryRecordFragment fragment = new HistoryRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", argument);
        bundle.putInt("page", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does; otherwise
        // these lines throw NullPointerException.
        argument = getArguments().getString("agrs1");
        pageType = getArguments().getInt("page");//判断当前是充值页面还是提现页面
        LogUtils.log(TAG, TAG, "当前页面：" + pageType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_record, container, false);
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    public void initViews(View view) {
        recordRecyclerView = view.findViewById(R.id.recyclerview_history_record);
    }

    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no data; rows arrive only through setLoadMoreData.
        recordAdapter = new HistoryRecordListAdapter(getActivity(), null, true, pageType);
        recordAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // Reload requests from the adapter are ignored here; retries come from the failed
                // footer's retry button instead.
                if (!isReload) {
                    loadRecords();
                }
            }

        });
        // Footers are registered before the adapter is attached to the list.
        addFooters();
        recordRecyclerView.setAdapter(recordAdapter);//添加到适配

        // The params must exist before the first loadRecords call, which serializes them into the
        // request body.
        requestParams = new RequesBean();
        requestParams.pageSize = 15;
        requestParams.currentPage = 1;
        loadRecords();
    }

    // Loading, retry-on-failure and end-of-list footers
    private void addFooters() {
        recordAdapter.setLoadingView(R.layout.footer_load_more);

        // The same footer layout is inflated separately for the failed and end states, each with
        // the loading group hidden and one message shown.
        View loadMoreFooter = View.inflate(getActivity(), R.layout.footer_load_more, null);
        loadMoreFooter.findViewById(R.id.group_load_more).setVisibility(View.GONE);
        View retry = loadMoreFooter.findViewById(R.id.tv_retry);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry sends the same currentPage, since a failed request never advances it.
                loadRecords();
            }
        });
        recordAdapter.setLoadFailedView(loadMoreFooter);
        View finishLoadFooter = View.inflate(getActivity(), R.layout.footer_load_more, null);
        finishLoadFooter.findViewById(R.id.group_load_more).setVisibility(View.GONE);
        finishLoadFooter.findViewById(R.id.tv_finish).setVisibility(View.VISIBLE);
        recordAdapter.setLoadEndView(finishLoadFooter);
    }

    public void bindListeners() {
        //设置Item点击事件;
        recordAdapter.setOnItemClickListener(new OnItemClickListener<FundRecord.DataBean>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, FundRecord.DataBean item, int position) {
                // The record is taken from the adapter by position rather than from the item
                // argument.
                FundRecord.DataBean dataBean = recordAdapter.getData(position);
                Navigator.getInstance().toHistoryRecordDetail(getActivity(), pageType, dataBean);
            }
        });
    }

    private void loadRecords() {
        ApiService apiService = ApiManager.getInstance().getApiService();
        RequestObserver<List<FundRecord.DataBean>> observer = new RequestObserver<List<FundRecord.DataBean>>(getActivity()) {
            @Override
            protected void onSuccess(ResponseData<List<FundRecord.DataBean>> responseData) throws Exception {
                List<FundRecord.DataBean> dataList = responseData.getData();
                if (dataList != null && dataList.size() != 0) {
                    recordAdapter.setLoadMoreData(dataList);/*设置数据源*/
                    // Example: page 1 returns 15 records, so the next request asks for page 2. A
                    // page with fewer than 15 records is still appended and advances the page;
                    // only an empty or null page calls loadEnd.
                    requestParams.currentPage++;
                } else {
                    // 已经加载了全部数据，不需要再去加载更多数据了
                    recordAdapter.loadEnd();
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean isNetWorkError) throws Exception {
                /*失败*/
                recordAdapter.loadFailed();
                throwable.printStackTrace();
            }
        };

        // pageType 0 selects deposit records; any other value selects withdrawals.
        if (pageType == 0) {
            /*充值记录*/
            apiService.queryDepositRecords(RequestBodyFactory.create(requestParams))
                    .compose(bindToLifecycle())
                    .subscribe(observer);
        } else {
            /*提现记录*/
            apiService.queryWithdraws(RequestBodyFactory.create(requestParams))
                    .compose(bindToLifecycle())
                    .subscribe(observer);
        }

    }

    @Override
    public void onClick(View view) {
        // Only takes the click lock and schedules its release; no action is dispatched.
        if (!clickLocked) {
            clickLocked = true;
            debounceClick(view);
        }
    }

    private void debounceClick(View view) {
        // Clears the lock after 500 ms from the tapped view's message queue.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 500);
    }


}
