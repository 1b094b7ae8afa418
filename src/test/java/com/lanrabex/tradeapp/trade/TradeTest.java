/*
 * Exercises the trade screens end to end under Robolectric: the trade tab of MainActivity with its
 * order book, order form and trade record, the current and history order lists, the order detail,
 * and a few adapters and views driven directly. Most tests log in a fresh user, fund it through
 * the inherited server's wallet deposit, seed the book with place(), then open a screen and poll
 * until the expected text shows. Orders made outside the UI are checked again through orders(),
 * and tests that leave orders resting end with cancelAll() under the account that owns them.
 * place(), orders() and cancelAll() act for whichever user UserSession holds at that moment, so
 * the order of logins decides whose orders they touch.
 */
package com.lanrabex.tradeapp.trade;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.api.ApiService;
import com.lanrabex.tradeapp.trade.activity.CurrentEntrustActivity;
import com.lanrabex.tradeapp.trade.activity.HistoryEntrustActivity;
import com.lanrabex.tradeapp.trade.activity.OrderDetailActivity;
import com.lanrabex.tradeapp.trade.adapter.HandicapDataListAdapter;
import com.lanrabex.tradeapp.trade.adapter.TradeRecordListAdapter;
import com.lanrabex.tradeapp.trade.bean.BS;
import com.lanrabex.tradeapp.trade.bean.TradingInfo;
import com.lanrabex.tradeapp.trade.bean.TradingOrder;
import com.lanrabex.tradeapp.trade.bean.TradingOrderRequest;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.trade.fragment.TradeFragment;
import com.lanrabex.tradeapp.trade.holder.HandicapDataItemHolder;
import com.lanrabex.tradeapp.trade.holder.TradeRecordItemHolder;
import com.lanrabex.tradeapp.view.AddSubView;
import com.lanrabex.tradeapp.view.HandicapView;
import com.lanrabex.tradeapp.websocket.WsClient;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.common.util.RequestBodyFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trade jobs on pair 2 (ETH/USDT, area 1), TradeFragment's default. The stand-in is shared by the
 * whole test JVM, so each test leaves none of its orders open.
 */
public class TradeTest extends AppTestBase {

    private static ApiService api() {
        return ApiManager.getInstance().getApiService();
    }

    /**
     * Looks up the address the server assigned to this email and coin first, because the deposit
     * is made to an address, not to an account.
     */
    private void deposit(String email, String coin, String amount) {
        server.deposit(server.walletAddress(email, coin), amount);
    }

    /** Places a limit order as the logged-in user, as TradeService sends it. */
    private static void place(boolean buy, String pair, String count, String price) {
        // The token is read at call time, so the order belongs to whoever logged in last.
        String token = UserSession.getInstance().getToken();
        // blockingFirst waits for the reply, so the order has rested or filled before the next
        // step; a status other than 1 fails the test with the server's message.
        ResponseData<?> r = (buy ? api().buy("0", pair, count, price, null, token)
                : api().sell("0", pair, count, price, null, token)).blockingFirst();
        assertEquals(r.getMsg(), 1, r.getStatus());
    }

    private static List<TradingOrder> orders(String flag) {
        // The tests use flag "1" for the user's open orders and "0" to still find orders after
        // they were cancelled.
        TradingOrderRequest request = new TradingOrderRequest();
        request.flag = flag;
        return api().queryOrders(RequestBodyFactory.create(request)).blockingFirst().getData();
    }

    private static void cancelAll() {
        // Cancels every open order of the session's user and waits for the reply; the reply itself
        // is not checked.
        api().cancelAllTrade().blockingFirst();
    }

    /** Main tab 1 (TradeFragment on its default pair), once its pair data is shown. */
    private static MainActivity openTradeTab() {
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rl_trade).performClick();
        // Waiting for the pair title means the pair data has loaded, so later reads of the balance
        // and form do not race that load.
        waitForText(main, R.id.tv_trade_title, "ETH / USDT");
        return main;
    }

    private static EditText field(MainActivity main, int addSubId) {
        return main.findViewById(addSubId).findViewById(R.id.et_number);
    }

    private static String form(MainActivity main, int id) {
        return ((TextView) main.findViewById(R.id.buy_sale_view).findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is the given one. */
    private static View withText(View root, String text) {
        // Depth first in child order, so the first match met is returned; null when nothing
        // matches, which makes callers that click the result throw a NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitForShown(final View root, final String part) {
        waitUntil(part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text is read again on each poll, so this passes once a reload or socket push
                // has rendered it.
                return shownText(root).contains(part);
            }
        });
    }

    private static int rows(RecyclerView list) {
        // Counts adapter items rather than attached children, so rows that are not laid out still
        // count.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void tradeTabShowsTheBookFillsTheFormAndTakesLivePushes() {
        String seller = loginNewUser();
        deposit(seller, "ETH", "5");
        // The seller's 1.5 ETH at 2345.60 rests on the sell side; it is the book the buyer will
        // see.
        place(false, "2", "1.5", "2345.6");
        // Logging in the buyer switches the session, so the tab below shows the buyer's 10000
        // USDT.
        String buyer = loginNewUser();
        deposit(buyer, "USDT", "10000");

        final MainActivity main = openTradeTab();
        View handicap = main.findViewById(R.id.handicap_view);
        assertEquals("10000.00 USDT", form(main, R.id.tv_available));
        waitForShown(handicap, "2345.60|1.5000|");

        // Tapping a price in the sell rows copies it into the price field.
        withText(handicap.findViewById(R.id.recyclerview_sale), "2345.60").performClick();
        assertEquals("2345.60", field(main, R.id.asv_price).getText().toString());
        main.findViewById(R.id.tv_percent1).performClick();
        // 1.0658 is 2500 / 2345.60 = 1.06582… cut to four places, a quarter of the balance; the
        // turnover is then 1.0658 × 2345.60 = 2499.94048, shown as 2499.94.
        assertEquals("1.0658", field(main, R.id.asv_count).getText().toString());
        assertEquals("2499.94", form(main, R.id.et_turnover));

        // The order crosses the seller's: both sockets push the new book and the trade.
        waitUntil("sockets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.clients("websocket/tradesMobile/2") > 0
                        && server.clients("websocket/mobileTransaction/2") > 0;
            }
        });
        // Both sockets must have a client before the order is sent, so the pushes it causes have a
        // listener; the idle leaves them time to settle.
        idleFor(300);
        // Buying 0.5 at 2345.60 costs 1172.80, so the balance falls from 10000 to 8827.20 and the
        // seller's row on the book drops from 1.5 to 1.0.
        field(main, R.id.asv_count).setText("0.5");
        main.findViewById(R.id.tv_buy).performClick();
        waitForToast(main.getString(R.string.operate_success));
        assertEquals("8827.20 USDT", form(main, R.id.tv_available));
        // A successful order clears the count field.
        assertEquals("", field(main, R.id.asv_count).getText().toString());
        waitForShown(handicap, "2345.60|1.0000|");
        assertEquals("2345.60", ((TextView) handicap.findViewById(R.id.tv_price)).getText().toString());
        waitForShown(main.findViewById(R.id.trade_record), "2345.60|0.5000|");

        // The seller's remaining 1.0 ETH is still open and can only be cancelled under the
        // seller's session.
        login(seller, PASSWORD);
        cancelAll();
    }

    @Test
    public void sellWithinTheCoinBalanceIsPlacedThoughItsValueIsAbove() {
        String email = loginNewUser();
        deposit(email, "ETH", "2");
        MainActivity main = openTradeTab();
        ((TabLayout) main.findViewById(R.id.tabLayout_trade)).getTabAt(1).select();
        // Tab 1 is the sell side: only the sell button shows and the balance is given in ETH.
        assertTrue(shown(main.findViewById(R.id.tv_sale)));
        assertFalse(shown(main.findViewById(R.id.tv_buy)));
        assertEquals("2.00 ETH", form(main, R.id.tv_available));

        main.findViewById(R.id.tv_percent2).performClick();
        // With 2 ETH available this button gives 1.0000, half the balance.
        assertEquals("1.0000", field(main, R.id.asv_count).getText().toString());
        // 1.5 ETH fits the 2 ETH balance; its value, 1.5 × 3000 = 4500, has no USDT behind it
        // since none was deposited, and must not block a sell.
        field(main, R.id.asv_price).setText("3000");
        field(main, R.id.asv_count).setText("1.5");
        idleFor(300);
        main.findViewById(R.id.tv_sale).performClick();
        waitForToast(main.getString(R.string.operate_success));
        // 2 − 1.5 leaves 0.50 ETH available while the 1.5 is held by the resting order.
        assertEquals("0.50 ETH", form(main, R.id.tv_available));
        List<TradingOrder> open = orders("1");
        assertEquals(1, open.size());
        assertEquals(1, open.get(0).fentrustType);
        assertEquals("1.5", open.get(0).fcount.toPlainString());
        cancelAll();
    }

    @Test
    public void buyIsCheckedBeforeAnythingIsSent() {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        MainActivity main = openTradeTab();
        // Counting from here, since the server's counter also holds requests from earlier tests.
        int sent = server.hits("react/trade/buy");

        // With a price and no count the buy is dropped quietly: no toast and no request.
        field(main, R.id.asv_price).setText("60");
        main.findViewById(R.id.tv_buy).performClick();
        idleFor(300);
        assertNull(ShadowToast.getLatestToast());

        // 60 x 2 = 120 is more than the 100 USDT balance.
        field(main, R.id.asv_count).setText("2");
        main.findViewById(R.id.tv_buy).performClick();
        // The funds check runs on the click itself, before any request, so its toast is already
        // there.
        assertEquals(main.getString(R.string.trade_not_sufficient_funds), ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // Neither click reached the server, and the balance is unchanged.
        assertEquals(sent, server.hits("react/trade/buy"));
        assertEquals("100.00 USDT", form(main, R.id.tv_available));
    }

    @Test
    public void loggedOutOrdersAndOrderListsOpenLogin() {
        MainActivity main = openTradeTab();
        // Both counters are summed so that any order or order list request made while logged out
        // would show.
        int sent = server.hits("react/trade/queryorders") + server.hits("react/trade/buy");
        int[] buttons = {R.id.tv_buy, R.id.tv_trade_current, R.id.tv_trade_history};
        for (int id : buttons) {
            main.findViewById(id).performClick();
            // The idle lets each click and the start it causes settle before nextStarted reads the
            // started intent.
            idleFor(1000);
            assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        }
        assertEquals(sent, server.hits("react/trade/queryorders") + server.hits("react/trade/buy"));
    }

    @Test
    public void orderTypeChoiceSwapsPriceAndTurnoverForMarketPrice() {
        String buyer = loginNewUser();
        deposit(buyer, "USDT", "3000");
        // The buyer rests two bids, 0.2 at 2500 (500 USDT) and 1 at 2400 (2400 USDT), using 2900
        // of its 3000.
        place(true, "2", "0.2", "2500");
        place(true, "2", "1", "2400");
        String seller = loginNewUser();
        deposit(seller, "ETH", "1");
        MainActivity main = openTradeTab();
        ((TabLayout) main.findViewById(R.id.tabLayout_trade)).getTabAt(1).select();
        main.findViewById(R.id.pull_down_box).findViewById(R.id.tv_type).performClick();
        // This content view is kept and tapped again for the limit choice at the end, so that step
        // needs the same popup view to be shown again.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleFor(300);
        popup.findViewById(R.id.tv_market_price).performClick();
        assertEquals(main.getString(R.string.market_price_order), form(main, R.id.tv_type));
        // A market order hides the price row and the turnover and shows the market-price label
        // instead.
        assertFalse(shown(main.findViewById(R.id.ll_price)));
        assertFalse(shown(main.findViewById(R.id.et_turnover)));
        assertTrue(shown(main.findViewById(R.id.buy_sale_view).findViewById(R.id.tv_market_price)));
        // a market sell of 0.3 takes 0.2 at 2500, then 0.1 at 2400, and rests nothing
        field(main, R.id.asv_count).setText("0.3");
        idleFor(300);
        main.findViewById(R.id.tv_sale).performClick();
        waitForToast(main.getString(R.string.operate_success));
        assertEquals("0.70 ETH", form(main, R.id.tv_available));
        assertTrue(orders("1").isEmpty());
        // The seller's balance under id 1 is 0.2 × 2500 + 0.1 × 2400 = 500 + 240 = 740.
        assertEquals("740", api().getWithdrawInformation("1").blockingFirst().getData().balance);
        login(buyer, PASSWORD);
        // Under the buyer's session, id 3 holds the 0.3 bought; cancelAll then drops the 0.9 still
        // bid at 2400.
        assertEquals("0.3", api().getWithdrawInformation("3").blockingFirst().getData().balance);
        cancelAll();

        idleFor(300);
        main.findViewById(R.id.pull_down_box).findViewById(R.id.tv_type).performClick();
        idleFor(300);
        // Switching back to a limit order restores the price row and the turnover.
        popup.findViewById(R.id.tv_limit_price).performClick();
        assertEquals(main.getString(R.string.limit_price_order), form(main, R.id.tv_type));
        assertTrue(shown(main.findViewById(R.id.ll_price)));
        assertTrue(shown(main.findViewById(R.id.et_turnover)));
        assertFalse(shown(main.findViewById(R.id.buy_sale_view).findViewById(R.id.tv_market_price)));
    }

    @Test
    public void currentOrdersListAllOrOnlyThisCoin() {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        MainActivity main = openTradeTab();
        main.findViewById(R.id.tv_trade_current).performClick();
        Intent intent = nextStarted(main);
        assertEquals(CurrentEntrustActivity.class.getName(), intent.getComponent().getClassName());
        // The trade tab passes its pair, 2, to the list as coin_id.
        assertEquals(2, intent.getIntExtra("coin_id", 0));

        CurrentEntrustActivity empty = start(CurrentEntrustActivity.class, intent);
        // Waits until the empty view shows and the progress view is gone, so the empty state is
        // read only after the load has ended.
        waitUntil("empty view", emptyShown(empty));
        assertEquals(empty.getString(R.string.no_history), text(empty, R.id.tv_empty_text));

        // One buy on pair 2 (2 at 5) and one on pair 1 (1 at 6) cost 16 of the 100 USDT and rest,
        // since nobody sells.
        place(true, "2", "2", "5");
        place(true, "1", "1", "6");
        final CurrentEntrustActivity current = start(CurrentEntrustActivity.class, intent);
        final RecyclerView list = current.findViewById(R.id.recyclerview_current);
        // Waiting for the other pair's row means both rows are in before the checks.
        waitForShown(list, "BTC| / USDT|");
        String shown = shownText(list);
        assertTrue(shown, shown.contains("ETH| / USDT|"));
        assertTrue(shown, shown.contains("5.00|5.00|0.0000|2.0000|"));

        // The toggle narrows the list to the intent's pair, 2, so it reloads down to the one ETH
        // row.
        current.findViewById(R.id.toggle_button).performClick();
        waitUntil("one row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        assertTrue(shownText(list).contains("ETH| / USDT|"));
        assertFalse(shownText(list).contains("BTC"));
        cancelAll();
    }

    private static Callable<Boolean> emptyShown(final CurrentEntrustActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(activity.findViewById(R.id.empty_view))
                        && !shown(activity.findViewById(R.id.ll_progress));
            }
        };
    }

    /** Swipes the first row to the left by hand and taps its menu item. */
    private static void cancelByMenu(RecyclerView list) {
        tapMenu(openMenu(list));
    }

    /** Swipes the first row to the left by hand, so its menu shows. */
    private static View openMenu(RecyclerView list) {
        View row = list.getChildAt(0);
        // The touch starts at the row's vertical middle, 10 px in from the list's right edge.
        int y = row.getTop() + row.getHeight() / 2;
        int x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px, 10 ms apart, then the release 200 px left of the start at 110 ms: a
        // horizontal drag slow enough for the swipe menu to open.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
        // Gives the menu time to finish opening before anything taps it.
        idleFor(500);
        return row;
    }

    /**
     * Clicks the parent of the revocation label, which is the view this test uses as the menu
     * item; throws if that label is not under the row.
     */
    private static void tapMenu(View row) {
        ((View) withText(row, row.getContext().getString(R.string.revocation)).getParent()).performClick();
    }

    @Test
    public void swipeMenuCancelsOneOrderOrShowsWhyNot() {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        // Two buys on pair 2, 1 at 7 and 1 at 8, both resting.
        place(true, "2", "1", "7");
        place(true, "2", "1", "8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentEntrustActivity.class);
        final CurrentEntrustActivity current = start(CurrentEntrustActivity.class, intent);
        final SwipeMenuRecyclerView list = current.findViewById(R.id.recyclerview_current);
        waitForShown(list, "7.00|");

        // Rows come newest first: the order at 8 is row 0.
        cancelByMenu(list);
        waitForToast(current.getString(R.string.operate_success));
        assertEquals(1, rows(list));
        List<TradingOrder> open = orders("1");
        assertEquals(1, open.size());
        // The order at 7 is the one left, so the menu cancelled the row it was opened on.
        assertEquals("7", open.get(0).fprize.toPlainString());

        // Cancelled elsewhere meanwhile: the server's message shows and the row stays.
        cancelAll();
        // With the toasts cleared, the awaited message can only come from this cancel.
        ShadowToast.reset();
        cancelByMenu(list);
        // The server's message is shown as sent, and the row is kept.
        waitForToast("Order not found");
        assertTrue(shownText(list).contains("7.00|"));
    }

    @Test
    public void cancelAllEmptiesTheList() {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        place(true, "2", "1", "7");
        place(true, "1", "1", "8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentEntrustActivity.class);
        final CurrentEntrustActivity current = start(CurrentEntrustActivity.class, intent);
        waitForShown(current.findViewById(R.id.recyclerview_current), "8.00|");

        // This button cancels the orders of both pairs.
        current.findViewById(R.id.tv_cancel).performClick();
        waitForToast(current.getString(R.string.operate_success));
        assertTrue(shown(current.findViewById(R.id.empty_view)));
        assertFalse(shownText(current.findViewById(R.id.recyclerview_current)).contains("8.00|"));
        assertEquals(0, orders("1").size());
        // Flag "0" still lists both orders after the cancel, while flag "1" lists none.
        assertEquals(2, orders("0").size());
    }

    @Test
    public void historyShowsTheFilledOrderOfTwoCrossingAccounts() {
        String seller = loginNewUser();
        deposit(seller, "ETH", "1");
        place(false, "2", "1", "777");
        String buyer = loginNewUser();
        deposit(buyer, "USDT", "1000");
        // The buyer's 1 at 777 meets the seller's 1 at 777 and fills at once, which is why the
        // buyer has nothing open.
        place(true, "2", "1", "777");
        assertEquals(0, orders("1").size());

        MainActivity main = openTradeTab();
        main.findViewById(R.id.tv_trade_history).performClick();
        Intent intent = nextStarted(main);
        assertEquals(HistoryEntrustActivity.class.getName(), intent.getComponent().getClassName());
        HistoryEntrustActivity history = start(HistoryEntrustActivity.class, intent);
        RecyclerView list = history.findViewById(R.id.recyclerview_history);
        waitForShown(list, "ETH| / USDT|");
        assertTrue(shownText(list), shownText(list).contains("777.00|777.00|1.0000|1.0000|"));
        // a tap on the row opens its order's detail
        list.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        // Only the intent is recorded by the click; the test starts the detail activity from it.
        OrderDetailActivity detail = start(OrderDetailActivity.class, nextStarted(history));
        assertEquals("/ 777", text(detail, R.id.tv_price));
    }

    @Test
    public void orderDetailShowsThePartlyFilledOrderItIsGiven() {
        String buyer = loginNewUser();
        deposit(buyer, "USDT", "1000");
        // The buy of 2 at 400 (800 USDT) is filled 0.5 by the seller's sell at the same price and
        // stays partly filled; 0.5 × 400 = 200 USDT traded.
        place(true, "2", "2", "400");
        String seller = loginNewUser();
        deposit(seller, "ETH", "1");
        place(false, "2", "0.5", "400");
        // Back to the buyer, whose order the list shows.
        login(buyer, PASSWORD);

        // opened by a tap on the order's row of the current orders
        CurrentEntrustActivity current = start(CurrentEntrustActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CurrentEntrustActivity.class));
        RecyclerView list = current.findViewById(R.id.recyclerview_current);
        waitForShown(list, "ETH| / USDT|");
        list.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        OrderDetailActivity detail = start(OrderDetailActivity.class, nextStarted(current));
        assertEquals("ETH / USDT", text(detail, R.id.tv_name));
        assertEquals("Partially filled", text(detail, R.id.tv_turnover_rate));
        assertEquals("0.50", text(detail, R.id.tv_turnover_count));
        assertEquals("/ 2", text(detail, R.id.tv_count));
        assertEquals("/ 400", text(detail, R.id.tv_price));
        assertEquals("200 USDT", text(detail, R.id.tv_turnover_amount));
        cancelAll();
    }

    @Test
    public void orderFormLeavesTheCountWhenThePriceIsZeroOrTheTurnoverIsOnlyAPoint() {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        MainActivity main = openTradeTab();
        field(main, R.id.asv_price).setText("");
        EditText turnover = main.findViewById(R.id.et_turnover);
        turnover.setText("100");
        // A turnover of only "." after "100", and no price, must leave the count empty even when
        // the percent button is pressed.
        turnover.setText(".");
        main.findViewById(R.id.tv_percent1).performClick();
        assertEquals("", field(main, R.id.asv_count).getText().toString());

        field(main, R.id.asv_price).setText("8");
        turnover.setText("10");
        // 10 / 8 = 1.25, shown with four places.
        assertEquals("1.2500", field(main, R.id.asv_count).getText().toString());
    }

    @Test
    public void ordersBeforeTheTradingInfoLoadsSendNothing() {
        loginNewUser();
        // The pair data load fails, so the form has no pair data when the orders are tapped.
        server.failNext("react/index/trade");
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rl_trade).performClick();
        idleFor(300);
        int sent = server.hits("react/trade/buy") + server.hits("react/trade/sell");
        field(main, R.id.asv_price).setText("5");
        field(main, R.id.asv_count).setText("1");
        main.findViewById(R.id.tv_buy).performClick();
        ((TabLayout) main.findViewById(R.id.tabLayout_trade)).getTabAt(1).select();
        idleFor(300);
        main.findViewById(R.id.tv_sale).performClick();
        idleFor(300);
        // Neither side sent a request and no toast appeared.
        assertEquals(sent, server.hits("react/trade/buy") + server.hits("react/trade/sell"));
        assertNull(ShadowToast.getLatestToast());
    }

    private static WebSocketListener socketListener(TradeFragment fragment, String socket) throws Exception {
        // Reads the fragment's private WsClient field by the given name, then that client's
        // private messageListener; a renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field socketField = TradeFragment.class.getDeclaredField(socket);
        socketField.setAccessible(true);
        Field listener = WsClient.class.getDeclaredField("messageListener");
        listener.setAccessible(true);
        return (WebSocketListener) listener.get(socketField.get(fragment));
    }

    /**
     * Messages with no data, or pushes that come before the pair's first loads (the sockets open
     * before those loads end), change nothing.
     */
    @Test
    public void socketMessagesThatCannotBeAppliedAreSkipped() throws Exception {
        // Both first loads fail, so the fragment has no pair data when the messages below arrive.
        server.failNext("react/index/trade");
        server.failNext("react/index/history");
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.rl_trade).performClick();
        idleFor(300);
        TradeFragment fragment = null;
        // Keeps the last TradeFragment among the activity's fragments.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof TradeFragment ? (TradeFragment) f : fragment;
        }
        WebSocketListener book = socketListener(fragment, "tradeSocket");
        WebSocketListener trades = socketListener(fragment, "recordSocket");
        // Status 0 messages carry no data.
        book.onMessage("{\"status\":0,\"msg\":\"busy\"}");
        trades.onMessage("{\"status\":0,\"msg\":\"busy\"}");
        // Well-formed book and trade pushes at price 5 that must still be skipped, because the
        // first loads never finished.
        book.onMessage("{\"status\":1,\"msg\":\"\",\"data\":{\"B\":[{\"p\":5,\"c\":1}],\"S\":[],\"LDP\":5}}");
        trades.onMessage("{\"status\":1,\"msg\":\"\",\"data\":{\"HIS\":[{\"t\":1,\"p\":5,\"a\":1,\"et\":0}]}}");
        idleFor(300);
        assertFalse(shownText(main.findViewById(R.id.handicap_view)).contains("5.00"));
        assertFalse(shownText(main.findViewById(R.id.trade_record)).contains("5.00"));
    }

    @Test
    public void cancelledOrderIsTheOneRemovedThoughTheListReloadedMeanwhile() throws Exception {
        String email = loginNewUser();
        deposit(email, "USDT", "100");
        place(true, "2", "1", "7");
        place(true, "1", "1", "8");
        // coin_id 2 gives the toggle a pair to narrow the list to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentEntrustActivity.class)
                .putExtra("coin_id", 2);
        CurrentEntrustActivity current = start(CurrentEntrustActivity.class, intent);
        RecyclerView list = current.findViewById(R.id.recyclerview_current);
        waitForShown(list, "7.00|");

        // With row 0's menu open (the order at 8, another coin's), only this coin's orders are
        // asked for; that answer is in before the cancel of row 0 is sent.
        View row = openMenu(list);
        // The number of list loads before the toggle.
        int loads = server.hits("react/trade/queryorders");
        current.findViewById(R.id.toggle_button).performClick();
        // Polls for at most 250 × 20 ms = 5 s until the toggle's reload is sent, then waits 300 ms
        // more for its answer to be applied.
        for (int i = 0; i < 250 && server.hits("react/trade/queryorders") == loads; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // Taps the menu of the row taken before the reload, the one that belonged to the order at
        // 8.
        tapMenu(row);
        waitForToast(current.getString(R.string.operate_success));
        // After the reload the single row, at position 0, is the order at 7; it stays and stays
        // open, so the order removed was the one the menu belonged to, not whatever row now sits
        // at its position.
        assertEquals(1, rows(list));
        assertTrue(shownText(list).contains("7.00|"));
        assertEquals("7", orders("1").get(0).fprize.toPlainString());
        cancelAll();
    }

    private static BS entry(String p, String c) {
        BS item = new BS();
        // A null price or count makes a placeholder entry.
        item.p = p == null ? null : new BigDecimal(p);
        item.c = c == null ? null : new BigDecimal(c);
        return item;
    }

    @Test
    public void orderBookRowsAreSortedAndTheirBarsSkipPlaceholders() {
        MainActivity main = openTradeTab();
        HandicapView handicap = main.findViewById(R.id.handicap_view);
        List<BS> buy = new ArrayList<>(Arrays.asList(entry("5", "1"), entry("7", "1"), entry("6", "1")));
        // The view shows the bids highest price first: 7, 6, 5.
        handicap.setBuyList(buy);
        idleFor(300);
        assertTrue(shownText(handicap.findViewById(R.id.recyclerview_buy)),
                shownText(handicap.findViewById(R.id.recyclerview_buy)).startsWith("7.00|1.0000|6.00|1.0000|5.00|"));
        // The list passed in keeps its own order.
        assertEquals("5", buy.get(0).p.toPlainString());

        TradingInfo info = new TradingInfo();
        info.decimalDigits = 2;
        info.decimalNum = 4;
        HandicapDataListAdapter adapter = new HandicapDataListAdapter(main,
                Arrays.asList(entry("7", "1.5"), entry("6", "2"), entry(null, null)), 0);
        adapter.setTradingInfo(info);
        // Totals the counts the bars scale against; the placeholder's null count must not throw
        // here.
        adapter.calculateTotal();
        HandicapDataItemHolder row = (HandicapDataItemHolder) adapter.onCreateViewHolder(new FrameLayout(main), 1);
        adapter.onBindViewHolder(row, 0);
        // 3 is the int part of 1.5 + 2, the two real counts.
        assertEquals(3, row.buyProgressBar.getMax());
        adapter.onBindViewHolder(row, 2);
        // The placeholder row shows "--" for its missing count.
        assertEquals("--", row.countText.getText().toString());
    }

    @Test
    public void tradeRecordRowsKeepTheirRecord() {
        TradingRecord record = new TradingRecord();
        record.DD = 2;
        record.DN = 4;
        TradingRecord.History deal = new TradingRecord.History();
        deal.p = new BigDecimal("5");
        deal.a = new BigDecimal("1");
        record.HIS = new ArrayList<>(Arrays.asList(deal, deal));
        MainActivity main = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TradeRecordListAdapter adapter = new TradeRecordListAdapter(main, record);
        // Updating with the record the adapter already holds must neither duplicate nor clear its
        // deals.
        adapter.updateRecord(record);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, record.HIS.size());

        // A null update leaves the earlier record in place, so row 1 still binds to the deal at 5.
        adapter.updateRecord(null);
        TradeRecordItemHolder row = (TradeRecordItemHolder) adapter.onCreateViewHolder(new FrameLayout(main), 1);
        adapter.onBindViewHolder(row, 1);
        assertEquals("5.00", row.priceText.getText().toString());
    }

    @Test
    public void aPlusOrMinusTapNotifiesTheFormOnce() {
        MainActivity main = openTradeTab();
        AddSubView count = main.findViewById(R.id.asv_count);
        final int[] changes = new int[1];
        // setOnClickListener here takes the value-change listener, which each plus or minus tap
        // calls.
        count.setOnClickListener(new AddSubView.OnValueChangedListener() {
            @Override
            public void onValueChanged() {
                changes[0]++;
            }
        });
        count.findViewById(R.id.tv_add).performClick();
        assertEquals(1, changes[0]);
        idleFor(300); // past the view's click lock
        // After the lock has passed, a second tap counts once more.
        count.findViewById(R.id.tv_subtract).performClick();
        assertEquals(2, changes[0]);
    }
}
