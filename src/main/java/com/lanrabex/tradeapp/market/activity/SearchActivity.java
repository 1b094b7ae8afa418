/*
 * Lets the user search trading pairs by text, open a pair's detail screen and follow or unfollow a
 * pair from the results. Every edit of the input runs SearchTextWatcher, which shows the result
 * area and calls searchTrading while any text remains. The server reply is copied into the same
 * results list the adapter was built on, so that list is cleared and refilled in place. Row taps
 * and star taps both read results by position. A follow change updates the item's isOptional flag
 * and the star icon once FollowManager reports the change.
 */
package com.lanrabex.tradeapp.market.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.adapter.SearchResultListAdapter;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.follow.FollowManager;
import com.lanrabex.tradeapp.market.holder.SearchResultHolder;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.KeyboardUtils;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();

    private EditText searchInput;
    private TextView cancelButton;
    private LinearLayout resultLayout;
    private RecyclerView resultList;
    private SearchResultListAdapter resultAdapter;

    /**
     * Shared with resultAdapter by reference. It must stay the same instance, which is why
     * searchTrading changes its contents instead of assigning a new list.
     */
    private List<TradingData> results = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
        // Has to run before bindListeners, because bindListeners registers its listener on
        // resultAdapter.
        initList();
        bindListeners();
    }

    public void initViews() {
        searchInput = findViewById(R.id.et_search);
        cancelButton = findViewById(R.id.tv_cancel);
        resultLayout = findViewById(R.id.ll_layout);
        // Stays hidden until the first character is typed.
        resultLayout.setVisibility(View.GONE);
        resultList = findViewById(R.id.recyclerview_search_result);
    }

    public void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new SearchResultListAdapter(this, results);
        resultList.setAdapter(resultAdapter);
    }

    public void bindListeners() {
        searchInput.addTextChangedListener(new SearchTextWatcher());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish, so it closes together with the screen.
                KeyboardUtils.hideSoftInput(searchInput, SearchActivity.this);
                finish();
            }
        });

        resultAdapter.setOnItemClickListener(new SearchResultListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchResultHolder holder, int position) {
                // The position indexes results directly, so the adapter's rows must match results
                // one to one.
                TradingData item = results.get(position);
                Navigator.getInstance().toDetail(SearchActivity.this,
                        item.coinType, item.id, item.coinId);
            }

            @Override
            public void onFollowClick(View view, int position) {
                TradingData item = results.get(position);

                // isOptional equal to 1 means the pair is already followed, so a tap unfollows it.
                // Any other value makes the tap follow it.
                if (item.isOptional == 1) {
                    FollowManager.getInstance().setFollow(SearchActivity.this, false,
                            item.coinId, item.id, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    // The flag and the icon change only inside this callback, so a
                                    // row keeps its old state until FollowManager calls
                                    // onFollowChanged. The cast requires the adapter to pass the
                                    // star ImageView as the clicked view.
                                    item.isOptional = 0;
                                    ((ImageView)view).setImageResource(R.drawable.not_follow);
                                }
                            });
                } else {
                    FollowManager.getInstance().setFollow(SearchActivity.this, true,
                            item.coinId, item.id, new FollowManager.FollowCallback() {
                                @Override
                                public void onFollowChanged() {
                                    item.isOptional = 1;
                                    ((ImageView)view).setImageResource(R.drawable.follow);
                                }
                            });
                }
            }
        });
    }

    private void searchTrading() {
        // Sends the full current text. Every keystroke starts its own request. A response replaces
        // the list only while the field still holds the text it was sent for, so an older reply
        // that arrives late cannot overwrite the current results.
        final String key = searchInput.getText().toString();

        ApiManager.getInstance().getApiService().searchTrading(key)
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<List<TradingData>>(this) {
                    @Override
                    protected void onSuccess(ResponseData<List<TradingData>> responseData) throws Exception {
                        if (responseData.isSuccess() && key.equals(searchInput.getText().toString())) {
                            results.clear();
                            results.addAll(responseData.getData());
                            resultAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isRequestFailed) throws Exception {
                        // Errors only log, and the previous results stay on screen.
                        LogUtils.log(TAG, TAG, throwable.getMessage());
                    }
                });
    }

    /**
     * Registered on the input in bindListeners. On each edit it decides whether to show results
     * and search.
     */
    public class SearchTextWatcher implements TextWatcher {
        private final int maxLength = 10;

        private CharSequence beforeText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = searchInput.getSelectionStart();
            selectionEnd = searchInput.getSelectionEnd();

            // Goes by the text length, not the selection end, so a cursor left at index 0 with
            // text remaining still searches. Clearing the field hides the result area and sends no
            // request.
            if (s.length() > 0) {
                resultLayout.setVisibility(View.VISIBLE);
                searchTrading();
            } else {
                resultLayout.setVisibility(View.GONE);
            }
        }
    }
}
