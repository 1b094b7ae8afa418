/*
 * Fetches the full coin list from the API, sorts it by first character, and shows it in a vertical
 * RecyclerView with a letter side bar; tapping a row hands that coin's fields back to the caller
 * as the activity result and closes the screen. Rows are lists of strings read by position, and
 * one currencies field backs the adapter, the click handler, the side bar lookup and the scroll
 * listener, so all of them see the same sorted order. The side bar stays invisible until the list
 * arrives; touching a letter scrolls to the first matching coin, and scrolling moves the side
 * bar's highlight to the first visible coin's letter.
 */
package com.lanrabex.tradeapp.fund.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.adapter.SelectCurrencyListAdapter;
import com.lanrabex.tradeapp.fund.holder.SelectCurrencyHolder;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.view.QuickSideBarView;
import com.q3600.app.networks.http.observer.RequestObserver;
import com.q3600.app.networks.base.bean.ResponseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择币种
 */
public class SelectCurrencyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SelectCurrencyActivity.class.getSimpleName();

    //list
    private List<List<String>> currencies = new ArrayList<>();
    //返回光标
    private ImageView backIcon;
    //货币列表
    private RecyclerView currencyList;
    //列表adapter
    private SelectCurrencyListAdapter adapter;
    //布局管理
    private LinearLayoutManager layoutManager;
    //侧边栏
    private QuickSideBarView sideBar;
    //类型
    private int currencyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_currency);

        // Views are found first because the network callback and the listeners bound next both use
        // them.
        initViews();
        loadCurrencies();
        bindListeners();
    }

    public void initViews() {
        //返回光标
        backIcon = findViewById(R.id.iv_back);
        //货币列表
        currencyList = findViewById(R.id.recyclerview_currency);
        //侧边栏
        sideBar = findViewById(R.id.quickSideBarView);
        //默认不显示
        sideBar.setVisibility(View.INVISIBLE);
    }

    public void loadCurrencies() {
        currencyType = getIntent().getIntExtra("type", 0);
        ApiManager.getInstance().getApiService().getAllCoins()
                .compose(ioToMainTransformer())
                .subscribe(new RequestObserver<List<List<String>>>(this) {
                    @Override
                    protected void onSuccess(ResponseData<List<List<String>>> result) throws Exception {
                        //不为空
                        currencies = result.getData();
                        // On a null list nothing below runs, so no adapter is set and the side bar
                        // stays hidden.
                        if (currencies != null) {
                            //对结果按照字母排序
                            Collections.sort(currencies, new Comparator<List<String>>() {
                                @Override
                                public int compare(List<String> left, List<String> right) {
                                    return compareFirstLetters(left, right);
                                }

                                public int compareFirstLetters(List<String> left, List<String> right) {
                                    // Only the first character of the code is compared, by its
                                    // char value, so case matters ('B' is 66 and 'a' is 97, so
                                    // "BTC" sorts before "abc"). The subtraction cannot overflow
                                    // because chars lie in 0..65535, and Collections.sort is
                                    // stable, so coins sharing a first character keep the server's
                                    // order.
                                    int leftLetter = left.get(0).charAt(0);
                                    int rightLetter = right.get(0).charAt(0);
                                    return leftLetter - rightLetter;
                                }
                            });
                            layoutManager = new LinearLayoutManager(SelectCurrencyActivity.this);
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            currencyList.setLayoutManager(layoutManager);
                            adapter = new SelectCurrencyListAdapter(SelectCurrencyActivity.this, currencies, currencyType);
                            currencyList.setAdapter(adapter);
                            //显示侧边栏
                            sideBar.setVisibility(View.VISIBLE);
                            adapter.setOnItemClickListener(new SelectCurrencyListAdapter.SelectCurrencyClickListener() {
                                @Override
                                public void onItemClick(SelectCurrencyHolder holder, int position) {
                                    List<String> cur = currencies.get(position);
                                    // The Intent that started this activity is reused as the
                                    // result, so the caller's own extras travel back with the new
                                    // ones.
                                    Intent intent = getIntent();
                                    intent.putExtra("name", cur.get(0));
                                    intent.putExtra("full_name", cur.get(6));
                                    intent.putExtra("id", cur.get(1));
                                    // Type 1 takes the status from index 7 and type 2 from index
                                    // 5; any other type returns no "status" extra.
                                    if (currencyType == 1) {
                                        intent.putExtra("status", cur.get(7));
                                    } else if (currencyType == 2) {
                                        intent.putExtra("status", cur.get(5));
                                    }
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, boolean isNetworkError) throws Exception {

                    }
                });
    }

    public void bindListeners() {
        backIcon.setOnClickListener(this);

        /**
         * 侧边栏选择
         */
        sideBar.setOnQuickSideBarTouchListener(new QuickSideBarView.OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // A letter with no matching coin yields -1, which scrollToPosition ignores.
                int itemPosition = findPositionByPrefix(letter);
                scrollToPosition(itemPosition);
            }

            @Override
            public void onTouchingChanged(boolean touching) {

            }
        });

        currencyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first visible coin's first character becomes the highlighted letter; for
                // example, a top row of "ETH" selects "E".
                int index = layoutManager.findFirstVisibleItemPosition();
                List<String> cur = currencies.get(index);
                String letter = String.valueOf(cur.get(0).charAt(0));
                sideBar.selectLetter(letter);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while the lock is set; a runnable posted on the clicked view releases
        // it one second later.
        if (!clickLocked) {
            clickLocked = true;
            lockClickFor(v);
            int id = v.getId();
            switch (id) {
                case R.id.iv_back:
                    finish();
                    break;
            }
        }
    }

    /**
     * 防止多次点击
     */
    private boolean clickLocked;

    private void lockClickFor(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 1000);
    }

    /**
     * 侧边栏搜索
     */

    private int findPositionByPrefix(String prefix) {
        // Linear scan in sorted order with both sides lower-cased, so the result is the earliest
        // coin whose code starts with the letter, and -1 comes back when nothing matches or the
        // list is empty.
        for (int i = 0; i < currencies.size(); i++) {
            List<String> cur = currencies.get(i);
            String cName = cur.get(0).toLowerCase();
            String pName = prefix.toLowerCase();
            if (cName.startsWith(pName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 列表滚动
     */

    private void scrollToPosition(int position) {
        if (position == -1) {
            return;
        }

        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();

        if (position <= firstItemPosition) {
            // A target at or above the top row is scrolled to directly.
            currencyList.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // A target already on screen is reached by scrolling by its child view's top offset,
            // which lifts it to the top; for example, with first visible 3 and target 5, child 2
            // is measured.
            View target = currencyList.getChildAt(position - firstItemPosition);
            int distance = target.getTop();
            currencyList.scrollBy(0, distance);
        } else {
            // A target below the visible rows falls back to scrollToPosition, which brings it into
            // view.
            currencyList.scrollToPosition(position);
        }
    }
}
