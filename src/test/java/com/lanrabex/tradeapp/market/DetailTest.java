/*
 * Drives DetailActivity against the server helper from AppTestBase. makeMarket funds a seller and
 * a buyer once and matches three deals on pair 5; openOrders adds resting orders for one test, and
 * cancelOrders clears both users' orders after every test. Screens open either from the market
 * list (openFromMarket) or directly with extras (openDetail). Expected header and candle figures
 * are worked out from the pair's history by deals, so earlier trades by other tests do not break
 * them. Websocket fields are read by reflection, so a test can wait for a connection before
 * placing the order that should be pushed.
 */
package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.k.mychart.MyCombinedChart;
import com.lanrabex.tradeapp.k.mychart.MyCombinedChartX;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.api.ApiService;
import com.lanrabex.tradeapp.trade.bean.TradingRecord;
import com.lanrabex.tradeapp.trade.fragment.TradeFragment;
import com.lanrabex.tradeapp.view.DragLayout;
import com.lanrabex.tradeapp.view.KLineView;
import com.lanrabex.tradeapp.websocket.WsStatus;
import com.lanrabex.tradeapp.websocket.listener.WebSocketListener;
import com.q3600.app.networks.base.bean.ResponseData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pair detail jobs against the stand-in. Pair 5 LTC/BTC gets, through the app's API, three deals
 * once (2 @ 0.0021, 1.5 @ 0.0025, 3 @ 0.0023, each bought by the taker) and, where a test needs
 * them, open orders (bids 1 @ 0.0019, 4 @ 0.0018; asks 2 @ 0.0028, 1 @ 0.003). Other tests may
 * have made deals on pairs 4 and 5 before, but leave no open orders there.
 */
public class DetailTest extends AppTestBase {

    private static String seller;
    private static String buyer;
    /**
     * Kept for tests that pause, restart or recreate a screen. openFromMarket sets mainController,
     * and openDetail sets detailController.
     */
    private ActivityController<MainActivity> mainController;
    private ActivityController<DetailActivity> detailController;

    @Before
    public void makeMarket() {
        // Only the first test builds the market; later ones reuse the two accounts.
        if (seller == null) {
            seller = loginNewUser();
            // The seller gets LTC and ETH to sell on pairs 5 and 4, and the buyer gets BTC to pay
            // with.
            server.deposit(server.walletAddress(seller, "LTC"), "100");
            server.deposit(server.walletAddress(seller, "ETH"), "100");
            buyer = loginNewUser();
            server.deposit(server.walletAddress(buyer, "BTC"), "10");
            String[][] deals = {{"0.0021", "2"}, {"0.0025", "1.5"}, {"0.0023", "3"}};
            for (String[] d : deals) {
                // The seller's ask is placed first, so the buyer's matching bid fills it and the
                // buyer is the taker of each deal.
                order(seller, false, 5, d[0], d[1]);
                order(buyer, true, 5, d[0], d[1]);
            }
            // Ends the session, so each test begins logged out.
            logout();
        }
    }

    /** The open orders of the class comment; cancelled after each test, as other tests trade here too. */
    private void openOrders() {
        order(buyer, true, 5, "0.0019", "1");
        order(buyer, true, 5, "0.0018", "4");
        order(seller, false, 5, "0.0028", "2");
        order(seller, false, 5, "0.003", "1");
        logout();
    }

    @After
    public void cancelOrders() {
        // Runs after every test, even one that placed no orders, and requires status 1 for each
        // user.
        for (String email : new String[]{seller, buyer}) {
            login(email, PASSWORD);
            assertEquals(1, ApiManager.getInstance().getApiService().cancelAllTrade().blockingFirst().getStatus());
        }
        logout();
    }

    private static void logout() {
        // Ends the session on the server first, then clears the local session.
        ApiManager.getInstance().getApiService().logout().blockingFirst();
        UserSession.getInstance().clearUserInfo();
    }

    private void order(String email, boolean buy, int pair, String price, String amount) {
        // Each order logs in as its own user, so the session switches between calls. Callers log
        // out once they are done.
        login(email, PASSWORD);
        ApiService api = ApiManager.getInstance().getApiService();
        String token = UserSession.getInstance().getToken();
        // The server's message goes into the assertion, so a rejected order fails with its reason.
        ResponseData r = (buy ? api.buy("0", "" + pair, amount, price, PASSWORD, token)
                : api.sell("0", "" + pair, amount, price, PASSWORD, token)).blockingFirst();
        assertEquals(r.getMsg(), 1, r.getStatus());
    }

    /** Starts MainActivity, taps the pair's row on the given market page and opens the detail it starts. */
    private DetailActivity openFromMarket(int page, final String rowText) {
        // setup takes the activity through create, start and resume.
        mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        final MainActivity main = mainController.get();
        final ViewPager pager = main.findViewById(R.id.viewpager_market);
        // The pager gets its adapter only once the market data has loaded, so setting the page
        // earlier would have no effect.
        waitUntil("market pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        pager.setCurrentItem(page);
        final View[] row = new View[1];
        waitUntil("row " + rowText, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null until the row has loaded, so the search repeats on each poll.
                row[0] = clickable(pager, rowText);
                return row[0] != null;
            }
        });
        row[0].performClick();
        Intent next = nextStarted(main);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        // Main is paused and stopped, as when the detail screen covers it. It stays alive for the
        // trade-tab test, which resumes it later.
        mainController.pause().stop();
        return start(DetailActivity.class, next);
    }

    /** The innermost view with a click listener whose shown text contains the given text. */
    private static View clickable(View view, String text) {
        // Branches that are hidden or do not show the text are cut off early. Children are
        // searched first, so the deepest view with a listener wins, such as the row rather than
        // the pager around it. If only views without listeners show the text, the result is null.
        if (view.getVisibility() != View.VISIBLE || !shownText(view).contains(text)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /** The shown TextView under root with exactly this text, or null. */
    private static TextView textView(View view, String text) {
        // Hidden views and everything under them are skipped; the search is depth-first and
        // returns the first match in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // For a view that is not a ViewGroup, the loop condition is false at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private DetailActivity openDetail(String name, int id, int coinTypeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("current_market", name);
        intent.putExtra("id", id);
        intent.putExtra("coin_type_id", coinTypeId);
        // setup leaves the screen resumed, and the controller is kept for recreate, pause and
        // restart.
        detailController = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        return detailController.get();
    }

    private static void waitForShown(final View view, final String expected) {
        waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownText(view).contains(expected);
            }
        });
    }

    /** Waits until the detail screen's websocket held in the given field has opened. */
    private static void waitForSocket(final DetailActivity detail, final String field) {
        waitUntil(field, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The socket field is private and stays null until the screen creates the client.
                // The test waits for its status field to reach CONNECT_SUCCESS.
                Object client = ReflectionHelpers.getField(detail, field);
                return client != null && ReflectionHelpers.getField(client, "status") == WsStatus.CONNECT_SUCCESS;
            }
        });
    }

    /**
     * {last, first, high, low, volume} of every deal of the pair, from its history through the app's
     * API: other tests may have traded on it before, all within the day.
     */
    private static BigDecimal[] deals(int pair) {
        // The history comes newest first, so index 0 is the last deal and the last index is the
        // first. An empty history would throw on get(0).
        List<TradingRecord.History> his = ApiManager.getInstance().getApiService().getHistory("" + pair)
                .blockingFirst().getData().HIS;
        // High and low both start at the latest price and widen in the loop; the volume adds up
        // every deal's amount.
        BigDecimal[] out = {his.get(0).p, his.get(his.size() - 1).p, his.get(0).p, his.get(0).p, BigDecimal.ZERO};
        for (TradingRecord.History deal : his) {
            out[2] = out[2].max(deal.p);
            out[3] = out[3].min(deal.p);
            out[4] = out[4].add(deal.a);
        }
        return out;
    }

    /** The change in % from the first deal to the last, as the header shows it. */
    private static String change(BigDecimal[] deals) {
        // With only the three setup deals: (0.0023 − 0.0021) × 100 / 0.0021 = 9.5238, rounded half
        // up to two places gives "9.52%".
        return deals[0].subtract(deals[1]).multiply(BigDecimal.valueOf(100)).divide(deals[1], 2, RoundingMode.HALF_UP) + "%";
    }

    private static String sixDecimals(BigDecimal price) {
        // Cuts off beyond six places instead of rounding, and toPlainString avoids exponent form,
        // so 0.0025 shows as "0.002500".
        return price.setScale(6, RoundingMode.DOWN).toPlainString();
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheTradesOfThePair() {
        // The '|' marks make "LTC" and " / BTC" two separate shown texts in the same row.
        DetailActivity detail = openFromMarket(2, "LTC| / BTC|");
        waitForText(detail, R.id.tv_title, "LTC / BTC");
        assertEquals("0.002300", text(detail, R.id.tv_price));
        assertEquals("$ 115.00", text(detail, R.id.tv_value));
        BigDecimal[] d = deals(5);
        // Rate, high, low and turnover are compared in one string, so a single failure shows all
        // four values. Turnover drops trailing zeros and adds the base coin, LTC.
        assertEquals(change(d) + " " + sixDecimals(d[2]) + " " + sixDecimals(d[3]) + " " + d[4].stripTrailingZeros().toPlainString() + " LTC",
                text(detail, R.id.tv_rate) + " " + text(detail, R.id.tv_high_price) + " "
                        + text(detail, R.id.tv_low_price) + " " + text(detail, R.id.tv_turnover));
        // a rise is green with the up arrow, a fall red with the down arrow
        boolean rise = d[0].compareTo(d[1]) > 0;
        TextView price = detail.findViewById(R.id.tv_price);
        assertEquals(rise ? 0xFFABDB55 : 0xFFFF4B4B, price.getCurrentTextColor());
        // Index 2 of getCompoundDrawables is the right-hand drawable; getCreatedFromResId tells
        // which resource it came from.
        assertEquals(rise ? R.drawable.green_arrow_up : R.drawable.red_arrow_down,
                shadowOf(price.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void klineShowsThePeriodTabAndTheIndicatorChosen() {
        DetailActivity detail = openDetail("LTC/BTC", 5, 2);
        View kline = detail.findViewById(R.id.kline_view);
        final MyCombinedChartX timeChart = kline.findViewById(R.id.main_chart_price);
        // The chart data arrives asynchronously, so getData stays null until it has loaded.
        waitUntil("time-share line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timeChart.getData() != null;
            }
        });
        // tab 0: the time-share line of closes, newest last
        List<Entry> line = timeChart.getData().getLineData().getDataSetByIndex(0).getYVals();
        // The time-share line ends with the close of the newest bar.
        assertEquals(0.0023f, line.get(line.size() - 1).getVal(), 1e-9f);

        ((TabLayout) detail.findViewById(R.id.tabLayout_detail)).getTabAt(6).select();
        MyCombinedChart kChart = kline.findViewById(R.id.kline_chart_k);
        // Choosing tab 6 shows the candle chart in place of the time-share chart.
        assertTrue(shown(kChart));
        assertFalse(shown(timeChart));
        List<CandleEntry> candles = kChart.getData().getCandleData().getDataSetByIndex(0).getYVals();
        // All deals of the pair fall within one day, so one candle holds them all: open is the
        // first deal, close the last, high and low the extremes, and the volume bar is their
        // summed amount.
        assertEquals(1, candles.size());
        CandleEntry day = candles.get(0);
        BigDecimal[] d = deals(5);
        assertEquals(d[1].floatValue() + " " + d[2].floatValue() + " " + d[3].floatValue() + " " + d[0].floatValue(),
                day.getOpen() + " " + day.getHigh() + " " + day.getLow() + " " + day.getClose());
        MyCombinedChart volume = kline.findViewById(R.id.kline_chart_volume);
        assertEquals(d[4].floatValue(), volume.getData().getBarData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);

        // the indicator box's popup: KDJ
        detail.findViewById(R.id.kline_index).findViewById(R.id.tv_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Gives the popup a moment to lay out its list, so child 1 exists before the click.
        idleFor(10);
        ((ViewGroup) popup.getContentView().findViewById(R.id.recyclerview_time)).getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("KDJ(9,3,3)", textIn(kline, R.id.kline_tv_entity));
        CombinedData lower = ((MyCombinedChart) kline.findViewById(R.id.kline_chart_charts)).getData();
        // KDJ draws three lines. With one candle, both the bar series and each line have a single
        // entry.
        assertEquals(3, lower.getLineData().getDataSets().size());
        assertEquals(1, lower.getBarData().getDataSetByIndex(0).getYVals().size());
        assertEquals(1, lower.getLineData().getDataSetByIndex(0).getYVals().size());
    }

    @Test
    public void klineKeepsTheChosenIndicatorItsBarsAndOneZoomAcrossRefreshes() throws Exception {
        // The view is measured and laid out at 1080 × 1500 without an activity, so its charts have
        // a size for zoom and pixel positions.
        KLineView kline = new KLineView(RuntimeEnvironment.getApplication());
        kline.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        kline.layout(0, 0, 1080, 1500);
        // KDJ picked before any data: the first refresh draws it
        kline.setIndicator(1);
        JSONArray bars = new JSONArray();
        for (int i = 0; i < 200; i++) {
            // Closes cycle through 11 + i % 7 over 200 one-minute bars, with high one above and
            // low two below the close.
            bars.put(new JSONArray().put(60000L * i).put(10 + i % 7).put(12 + i % 7).put(9 + i % 7).put(11 + i % 7).put(i + 1));
        }
        String json = new JSONObject().put("1min", bars).toString();
        kline.setJsonData(json, 1);
        MyCombinedChart volume = kline.findViewById(R.id.kline_chart_volume);
        MyCombinedChart lower = kline.findViewById(R.id.kline_chart_charts);
        assertEquals("KDJ(9,3,3)", textIn(kline, R.id.kline_tv_entity));
        assertEquals(3, lower.getData().getLineData().getDataSets().size());
        assertTrue(textIn(kline, R.id.kline_tv_text1).startsWith("K:"));

        // the next refresh zooms as the first did, and a new indicator keeps the lower chart in step
        float zoom = volume.getViewPortHandler().getScaleX();
        kline.setJsonData(json, 1);
        assertEquals(zoom, volume.getViewPortHandler().getScaleX(), 0f);
        kline.setIndicator(2);
        // After the indicator change, the lower chart's scale and translation must equal the
        // volume chart's, so both show the same bars.
        assertEquals(zoom + " " + volume.getViewPortHandler().getTransX(),
                lower.getViewPortHandler().getScaleX() + " " + lower.getViewPortHandler().getTransX());

        // a refresh with no bars keeps the charts, and a tap on a volume bar selects it (close 16)
        kline.setJsonData(new JSONObject().put("1min", new JSONArray()).toString(), 1);
        // The empty refresh left the 200 bars in place. Bar 152 has 152 % 7 = 5, so its close is
        // 11 + 5 = 16.
        float x = volume.getPixelForXIndex(152);
        // A down and an up 10 ms apart at the same point make a tap; y 50 lies inside the chart.
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50, 0));
        volume.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 50, 0));
        assertEquals(16f, Float.parseFloat(textIn(kline, R.id.kline_tv_close)), 0f);
    }

    @Test
    public void pushesWithoutDataAreDroppedAndARotationKeepsTwoFragments() {
        DetailActivity detail = openDetail("LTC/BTC", 5, 2);
        for (String socket : new String[]{"tradeSocket", "buySaleSocket"}) {
            // Each socket's listener gets a JSON message with status 0 and a string that is not
            // JSON. The test fails if either of them throws.
            WebSocketListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, socket), "messageListener");
            listener.onMessage("{\"status\":0,\"msg\":\"busy\"}");
            listener.onMessage("busy");
        }
        detailController.recreate();
        // After the rotation, the restored fragments are the only ones, so the activity does not
        // add a second pair on top of them.
        assertEquals(2, detailController.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void everyMinuteTheNewBarsAreAppended() throws Exception {
        DetailActivity detail = openDetail("LTC/BTC", 5, 2);
        final MyCombinedChartX timeChart = detail.findViewById(R.id.main_chart_price);
        waitUntil("time-share line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timeChart.getData() != null;
            }
        });
        final int bars = timeChart.getData().getLineData().getDataSetByIndex(0).getYVals().size();
        // a deal in a minute after the newest loaded bar makes a new bar
        long newest = ApiManager.getInstance().getApiService().getHistory("5").blockingFirst().getData().HIS.get(0).t;
        while (System.currentTimeMillis() / 60000 == newest / 60000) {
            Thread.sleep(200);
        }
        order(seller, false, 5, "0.0024", "1");
        order(buyer, true, 5, "0.0024", "1");
        logout();
        // Advances the scheduler by a minute, so the screen's timed reload runs.
        idleFor(60000);
        waitUntil("the appended bar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Entry> line = timeChart.getData().getLineData().getDataSetByIndex(0).getYVals();
                // Exactly one bar must be added, holding the new deal's price, not a reload that
                // replaces the series.
                return line.size() == bars + 1 && line.get(bars).getVal() == 0.0024f;
            }
        });
    }

    @Test
    public void orderBookShowsOpenOrdersScaleChoiceAndPushes() {
        // The orders are placed before the screen opens, so the first book load includes them.
        openOrders();
        DetailActivity detail = openDetail("LTC/BTC", 5, 2);
        View book = detail.findViewById(R.id.entrust_order);
        // Bids come before asks, each price at six places and each amount at four.
        waitForShown(book, "0.001900|1.0000|0.001800|4.0000|0.002800|2.0000|0.003000|1.0000|");
        // depth bar: the bid of 4 against the 5 bid in all
        ProgressBar bar = (ProgressBar) ((ViewGroup) book.findViewById(R.id.recyclerview_entrust_order_buy))
                .getChildAt(1).findViewById(R.id.progressBar);
        // Row 1 is the bid of 4 at 0.0018, and the bar's maximum is the total of all bids, 1 + 4.
        assertEquals("4/5", bar.getProgress() + "/" + bar.getMax());

        // a new ask arrives through the tradesMobile push
        waitForSocket(detail, "buySaleSocket");
        // The wait above matters: a push sent before buySaleSocket opened would not reach the
        // screen, and the new ask would never show.
        order(seller, false, 5, "0.0032", "0.5");
        // The new ask at 0.0032 takes its place after 0.003, in price order.
        waitForShown(book, "0.002800|2.0000|0.003000|1.0000|0.003200|0.5000|");

        // the count choice 5 shows prices at 5 places
        book.findViewById(R.id.tv_type).performClick();
        // Lets the popup show before its option is tapped.
        idleFor(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_count5).performClick();
        // Only the prices change to five places; the amounts keep four.
        waitForShown(book, "0.00190|1.0000|0.00180|4.0000|0.00280|2.0000|0.00300|1.0000|0.00320|0.5000|");
    }

    @Test
    public void latestTradesShowTheHistoryAndPushedTrades() {
        // A new deal on pair 4 makes sure its history holds one at 0.061.
        order(seller, false, 4, "0.061", "1");
        order(buyer, true, 4, "0.061", "1");
        final DetailActivity detail = openDetail("ETH/BTC", 4, 2);
        waitForText(detail, R.id.tv_title, "ETH / BTC");
        // The tap switches the lower panel to the latest trades.
        detail.findViewById(R.id.tv_new_turnover).performClick();
        final View trades = detail.findViewById(R.id.trade_record);
        waitForShown(trades, "|0.061000|1.0000|");
        // newest first
        assertTrue(shownText(trades), shownText(trades).matches("[^|]*\\|\\d\\d:\\d\\d:\\d\\d\\|0.061000\\|1.0000\\|.*"));
        assertEquals(0xFFABDB55, textView(trades, "0.061000").getCurrentTextColor());

        // a trade with a sell taker is pushed: it shows in red, and the header follows it
        waitForSocket(detail, "tradeSocket");
        // The buyer's bid rests first and the seller fills it, so this deal has a sell taker.
        order(buyer, true, 4, "0.06", "0.5");
        order(seller, false, 4, "0.06", "0.5");
        waitForShown(trades, "|0.060000|0.5000|");
        assertEquals(0xFFFF4B4B, textView(trades, "0.060000").getCurrentTextColor());
        waitForText(detail, R.id.tv_price, "0.060000");
        BigDecimal[] d = deals(4);
        // Rate and turnover are worked out again from the full history, which now includes the
        // pushed deal.
        assertEquals(change(d) + " " + d[4].stripTrailingZeros().toPlainString() + " ETH",
                text(detail, R.id.tv_rate) + " " + text(detail, R.id.tv_turnover));
    }

    @Test
    public void closedPairShowsTheServerMessageAndCloses() {
        // The server's own message for this pair is fetched first, so the test compares the toast
        // with it instead of with fixed text.
        String msg = ApiManager.getInstance().getApiService().getMarketDetail("3", "1").blockingFirst().getMsg();
        DetailActivity detail = openDetail("LTC/USDT", 3, 1);
        waitForToast(msg);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void titleOpensThePickerAndThePickedPairReloads() {
        DetailActivity detail = openDetail("LTC/BTC", 5, 2);
        waitForText(detail, R.id.tv_title, "LTC / BTC");
        detail.findViewById(R.id.tv_title).performClick();
        // The picker must be started for a result with request code 1.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // The detail screen is paused and stopped, as when the picker covers it.
        detailController.pause().stop();
        MarketActivity market = start(MarketActivity.class, picker.intent);
        final View pages = market.findViewById(R.id.viewpager_market);
        final View[] row = new View[1];
        waitUntil("ETH/USDT row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                row[0] = clickable(pages, "ETH/USDT");
                return row[0] != null;
            }
        });
        row[0].performClick();
        // Tapping a row sets the result and finishes the picker.
        assertTrue(market.isFinishing());
        // as on a device: the result arrives between onStart and onResume
        detailController.restart();
        // The picker's result code and data are delivered while the detail screen is started but
        // not yet resumed.
        shadowOf(detail).receiveResult(picker.intent, shadowOf(market).getResultCode(), shadowOf(market).getResultIntent());
        detailController.resume();
        waitForText(detail, R.id.tv_title, "ETH / USDT");
        // the picked pair's own trades are pushed to the header
        waitForSocket(detail, "tradeSocket");
        // The buyer needs USDT for pair 2; buying 1 at 2490 stays under the 3000 deposited.
        server.deposit(server.walletAddress(buyer, "USDT"), "3000");
        order(seller, false, 2, "2490", "1");
        order(buyer, true, 2, "2490", "1");
        logout();
        // The header shows this pair's price with two decimals.
        waitForText(detail, R.id.tv_price, "2490.00");
    }

    @Test
    public void buyAndSellOpenMainsTradeTabOnThePair() throws Exception {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
        // singleTask makes the buy and sell taps reuse the running MainActivity, which is why the
        // test hands it the intent with newIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        openOrders();
        DetailActivity detail = openFromMarket(2, "LTC| / BTC|");
        waitForText(detail, R.id.tv_title, "LTC / BTC");
        MainActivity main = mainController.get();
        TradeFragment trade = null;
        // The last TradeFragment in the list is kept; if there is none, trade stays null and the
        // next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            trade = f instanceof TradeFragment ? (TradeFragment) f : trade;
        }
        final View form = trade.getView().findViewById(R.id.buy_sale_view);

        // sell: the sell form, priced at the best bid
        detail.findViewById(R.id.tv_sale).performClick();
        Intent toMain = nextStarted(detail);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The intent reaches the existing main activity, which then restarts and resumes as
        // singleTask would do it.
        mainController.newIntent(toMain).restart().resume();
        // 0.0019 is the best bid among the open orders, so the sell form starts at it.
        waitForShown(form, "|0.001900|");
        assertFalse(trade.isHidden());
        assertEquals("LTC / BTC", textIn(trade.getView(), R.id.tv_trade_title));
        assertTrue(shown(form.findViewById(R.id.tv_sale)));
        assertFalse(shown(form.findViewById(R.id.tv_buy)));

        // buy: the buy form, priced at the best ask
        mainController.pause().stop();
        idleFor(600);
        detail.findViewById(R.id.tv_buy).performClick();
        mainController.newIntent(nextStarted(detail)).restart().resume();
        // 0.0028 is the lowest ask, so the buy form starts at it.
        waitForShown(form, "|0.002800|");
        assertTrue(shown(form.findViewById(R.id.tv_buy)));
        assertFalse(shown(form.findViewById(R.id.tv_sale)));
    }

    @Test
    public void dragLayoutKeepsTheBottomPageShownThroughALayout() {
        final View top = new View(RuntimeEnvironment.getApplication());
        final View bottom = new View(RuntimeEnvironment.getApplication());
        DragLayout drag = new DragLayout(RuntimeEnvironment.getApplication()) {
            {
                addView(top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // DragLayout normally gets this call from inflation. Here the pages are added in
                // code, so the call is made by hand once both are added.
                onFinishInflate();
            }
        };
        layOut(drag, 480);
        // a quick upward fling on the top page slides the bottom page in
        long t = SystemClock.uptimeMillis();
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= 5; i++) {
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 400 - 60 * i, 0));
        }
        drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        // No real drawing runs in the test, so each 16 ms frame calls computeScroll by hand; 100
        // frames give the slide time to finish.
        for (int i = 0; i < 100; i++) {
            idleFor(16);
            drag.computeScroll();
        }
        // The top page has moved up by the full height of 480 and the bottom page now fills the
        // view.
        assertEquals(-480, top.getTop());
        assertEquals(0, bottom.getTop());

        // A new layout at the same height must keep the bottom page shown, not snap back to the
        // top.
        drag.requestLayout();
        layOut(drag, 480);
        assertEquals(-480, top.getTop());
        assertEquals(0, bottom.getTop());
        layOut(drag, 300); // a keyboard shrinks the layout
        // The top page follows the new height and moves up by 300, so the bottom page still starts
        // at 0.
        assertEquals(-300, top.getTop());
        assertEquals(0, bottom.getTop());
    }

    private static void layOut(View view, int height) {
        // Both sizes are EXACTLY, so the view takes 320 wide and exactly the given height.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, height);
    }
}
