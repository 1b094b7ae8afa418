/*
 * Main screen hosting four tab fragments (market, trade, fund, my) in one container, switched by
 * showing one and hiding the rest. onCreate builds the fragments and registers a connectivity
 * receiver, and the bottom navigation drives switchTab. onNewIntent and onActivityResult carry
 * trade parameters in from other screens. The screen also hides the keyboard on taps outside a
 * focused EditText and needs two back presses within three seconds to exit.
 */
package com.lanrabex.tradeapp.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.fund.fragment.FundFragment;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.main.navigation.Navigator;
import com.lanrabex.tradeapp.market.fragment.MarketFragment;
import com.lanrabex.tradeapp.my.fragment.MyFragment;
import com.lanrabex.tradeapp.trade.fragment.TradeFragment;
import com.lanrabex.tradeapp.utils.LogUtils;
import com.lanrabex.tradeapp.utils.ToastUtils;
import com.lanrabex.tradeapp.view.BottomNavigationView;

public class MainActivity extends BaseActivity {

    private static final String logTag = MainActivity.class.getSimpleName();
    private BottomNavigationView bottomNavigation;
    private MarketFragment marketFragment;
    private TradeFragment tradeFragment;
    private FundFragment fundFragment;
    private MyFragment myFragment;
    /**
     * Registered in initNetworkReceiver and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private NetStatusReceiver netStatusReceiver;
    //上次点击 返回键 的时间
    private long lastBackPressTime = 0;
    /**
     * Index of the visible tab, 0 to 3, read by isCurrentTab.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initNetworkReceiver();
        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            // Request code 1 returns trade parameters; missing extras default to 0, and this does
            // not make the trade tab visible.
            if (requestCode == 1 && null != data) {
                int id = data.getIntExtra("id", 0);
                int cointypeid = data.getIntExtra("coin_type_id", 0);
                String currentMarketCoinType = data.getStringExtra("current_market");
                tradeFragment.setTradeParams(id, cointypeid, currentMarketCoinType);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to the market tab when the caller gives no position; the navigation view is
        // updated first so that it matches the fragment shown.
        int position = intent.getIntExtra("position", 0);
        int tabTag = intent.getIntExtra("tab_tag", 0);
        int id = intent.getIntExtra("id", 0);
        int cointypeid = intent.getIntExtra("coin_type_id", 0);
        String currentMarketCoinType = intent.getStringExtra("current_market");

        bottomNavigation.setSelected(position);
        switchTab(position, tabTag, id, cointypeid, currentMarketCoinType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initNetworkReceiver.
        unregisterReceiver(netStatusReceiver);
    }

    public void initViews() {
        bottomNavigation = findViewById(R.id.custom_bottom_navigation_view);
    }

    public void initNetworkReceiver() {
        // The fragments are created here as well, so they exist before any tab switch can reach
        // them.
        initFragments();
        netStatusReceiver = new NetStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(netStatusReceiver, intentFilter);
    }

    public void setupListeners() {
        bottomNavigation.setOnClickBeforeListener(new BottomNavigationView.OnBeforeSelectListener() {
            @Override
            public boolean canSwitch() {
                // A logged-out user is sent to the login screen and the switch is refused with
                // false.
                if (UserSession.getInstance().isLoggedIn()) {
                    return true;
                } else {
                    Navigator.getInstance().toLogin(MainActivity.this);
                    return false;
                }
            }
        });

        bottomNavigation.setOnTabSelectedListener(new BottomNavigationView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // -1 marks that a plain tab tap carries no trade parameters.
                switchTab(position, -1, -1, -1, null);
            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        currentTab = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // After a recreation the manager may already hold restored fragments; removing them keeps
        // duplicates from showing alongside the new ones.
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                transaction.remove(fragment);
            }
        }

        marketFragment = MarketFragment.newInstance(getString(R.string.market));
        tradeFragment = TradeFragment.newInstance(getString(R.string.trade));
        fundFragment = FundFragment.newInstance(getString(R.string.fund));
        myFragment = MyFragment.newInstance(getString(R.string.my));

        transaction.add(R.id.fragment_container, marketFragment);
        transaction.add(R.id.fragment_container, tradeFragment);
        transaction.add(R.id.fragment_container, fundFragment);
        transaction.add(R.id.fragment_container, myFragment);

        // Logging out returns the user to the market tab.
        myFragment.setOnLogOutListener(new MyFragment.LogOutListener() {
            @Override
            public void onLogOut() {
                bottomNavigation.setSelected(0);
                switchTab(0,-1, -1, -1, null);
            }
        });

        // Only the market tab is visible at start, matching currentTab 0.
        transaction.show(marketFragment);
        transaction.hide(tradeFragment);
        transaction.hide(fundFragment);
        transaction.hide(myFragment);

        transaction.commit();
    }

    /**
     * Shows the fragment at position and hides the other three in one committed transaction. An
     * unknown position commits an empty transaction and leaves currentTab unchanged. Only the
     * trade tab uses tabTag, id, cointypeid and the market code, and the market tab is refreshed
     * each time it is shown.
     */
    public void switchTab(int position, int tabTag, int id, int cointypeid, String currentMarketCoinType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                currentTab = 0;
                transaction.show(marketFragment);
                transaction.hide(tradeFragment);
                transaction.hide(fundFragment);
                transaction.hide(myFragment);
                marketFragment.refreshCurrent();
                break;
            case 1:
                currentTab = 1;
                transaction.hide(marketFragment);
                transaction.show(tradeFragment);
                transaction.hide(fundFragment);
                transaction.hide(myFragment);
                tradeFragment.setTabPosition(tabTag);
                tradeFragment.setTradeParams(id, cointypeid, currentMarketCoinType);
                break;
            case 2:
                currentTab = 2;
                transaction.hide(marketFragment);
                transaction.hide(tradeFragment);
                transaction.show(fundFragment);
                transaction.hide(myFragment);
                break;
            case 3:
                currentTab = 3;
                transaction.hide(marketFragment);
                transaction.hide(tradeFragment);
                transaction.hide(fundFragment);
                transaction.show(myFragment);
                break;

        }
        transaction.commit();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        boolean ret = false;
        // Only ACTION_DOWN goes through Activity.dispatchTouchEvent; the later events of a gesture
        // go straight to the window, and then to onTouchEvent if the window did not consume them.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, me)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because shouldHideKeyboard returns true only for a
                    // focused EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(me);
        } else {
            ret = getWindow().superDispatchTouchEvent(me) || onTouchEvent(me);
        }
        return ret;
    }

    /**
     * 判断是否需要隐藏键盘
     */
    public boolean shouldHideKeyboard(View v, MotionEvent me) {
        // Bounds come from getLocationInWindow. With the EditText at (100, 200) and size 300 by
        // 50, a touch at (150, 220) is inside and keeps the keyboard. A touch exactly on an edge
        // counts as outside because the checks are strict.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int left = leftTop[0];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (me.getX() > left && me.getX() < right && me.getY() > top && me.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug(logTag, "", logTag + "......onBackPressed..............");
        long currentTime = System.currentTimeMillis();
        // A second press within 3000 ms exits: presses at 0 and 2000 ms exit, while presses at 0
        // and 3500 ms only show the toast again.
        if (currentTime - lastBackPressTime > 3000) {
            ToastUtils.showToast(this, R.string.inOnclick, 500);
            lastBackPressTime = currentTime;
        } else {
            killAppProcess();
        }
    }

    /**
     * 杀掉app进程，退出应用
     */
    private void killAppProcess() {
        try {
            // If exitApp throws, the activity is finished and the process is killed here instead.
            MyApplication.getInstance().exitApp();
        } catch (Exception e) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    public boolean isCurrentTab(int index){
      // Compares against the last position that switchTab accepted.
      return  currentTab ==index;
    }
}
