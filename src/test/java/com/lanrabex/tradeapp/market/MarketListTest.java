/*
 * Robolectric tests for the market list on the main screen and for the row adapter behind it. Page
 * 0 is Favorites, page 1 the USDT area and page 2 the BTC area, matching the tab titles checked in
 * the first test. Each test waits on row text, not on timing. It then checks taps (opening a pair,
 * the toast for a closed pair, sorting by the price header) or what server requests were sent. The
 * last test binds the adapter by hand to check that a recycled holder keeps no text from an
 * earlier pair. `waitForOrder` polls the names of the attached rows until they match an expected
 * sequence.
 */
package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.adapter.MarketDataListAdapter;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.market.holder.MarketDataHolder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketListTest extends MarketTestSupport {

    @Test
    public void listsEachTradingAreaAndOpensAPair() {
        // The deals are pushed before the screen opens, so the first load already carries these
        // prices.
        deal(1, "BTC", "USDT", "31234.56");
        deal(4, "ETH", "BTC", "0.061234");
        MainActivity main = openMain();

        View usdt = page(main, 1);
        View btcRow = waitForRow(usdt, ROWS, "31234.56");
        assertTrue(shownText(btcRow), shownText(btcRow).startsWith("BTC| / USDT|"));
        waitForRow(usdt, ROWS, "LTC");
        View ethRow = waitForRow(page(main, 2), ROWS, "0.061234");
        assertTrue(shownText(ethRow), shownText(ethRow).startsWith("ETH| / BTC|"));
        // The ETH/BTC row must also show its dollar value with a "$ " prefix and two decimals.
        assertTrue(shownText(ethRow), shownText(ethRow).contains("|$ 3061.70|"));
        String tabs = shownText(main.findViewById(R.id.tabLayout_market));
        assertTrue(tabs, tabs.contains("Favorites|USDT|BTC|"));

        // The tap goes to the row's `ll_layout`; the started intent must carry the pair name, id 4
        // and coin type 2 as extras.
        ethRow.findViewById(R.id.ll_layout).performClick();
        Intent detail = nextStarted(main);
        assertEquals(DetailActivity.class.getName(), className(detail));
        assertEquals("ETH/BTC", detail.getStringExtra("current_market"));
        assertEquals(4, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("coin_type_id", 0));
    }

    @Test
    public void closedPairOnlyToastsAndPriceHeaderSortsUpThenDown() {
        deal(1, "BTC", "USDT", "30000");
        deal(2, "ETH", "USDT", "2000");
        MainActivity main = openMain();
        View usdt = page(main, 1);
        // Seeing "2000.00" shows that the ETH price has loaded with two decimals before the LTC
        // row is used.
        waitForRow(usdt, ROWS, "2000.00");
        View ltcRow = waitForRow(usdt, ROWS, "LTC");

        ltcRow.findViewById(R.id.ll_layout).performClick();
        // LTC/USDT is not open, so the tap only toasts, and `assertNull` confirms that no activity
        // was started.
        assertEquals("This market is not open yet", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        usdt.findViewById(R.id.tv_new_price).performClick();
        // The first header tap must order the rows LTC, ETH, BTC; the second must reverse them,
        // with BTC (30000) ahead of ETH (2000).
        waitForOrder(usdt, "LTC|ETH|BTC|");
        // Idling lets the first sort finish before the header is tapped again.
        idleFor(500);
        usdt.findViewById(R.id.tv_new_price).performClick();
        waitForOrder(usdt, "BTC|ETH|LTC|");
    }

    @Test
    public void favouritesListFollowedPairsOfEveryArea() {
        loginNewUser();
        // One followed pair from each area (BTC/USDT and LTC/BTC, judging by the rows checked
        // below), to show that favourites span every area.
        follow(1);
        follow(5);
        MainActivity main = openMain();

        View favourites = page(main, 0);
        View btcRow = waitForRow(favourites, ROWS, "/ USDT");
        View ltcRow = waitForRow(favourites, ROWS, "/ BTC");
        assertTrue(shownText(btcRow).startsWith("BTC|"));
        assertTrue(shownText(ltcRow).startsWith("LTC|"));
        assertTrue(shown(btcRow.findViewById(R.id.iv_star)));
        assertTrue(shown(ltcRow.findViewById(R.id.iv_star)));
        // Exactly two items: the favourites adapter holds only the followed pairs.
        assertEquals(2, ((RecyclerView) favourites.findViewById(ROWS)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesLoggedOutSendNothingAndShowNoSelect() {
        // The favourites request count is read first; the later equality shows that a logged-out
        // user's favourites page sends no request.
        int sent = server.hits("react/optional/base");
        MainActivity main = openMain();
        View usdt = page(main, 1);
        waitForRow(usdt, ROWS, "LTC");

        View favourites = page(main, 0);
        // With no login, the favourites page shows the "No favorites yet" row, and the progress
        // view below must be hidden.
        waitForRow(favourites, ROWS, "No favorites yet");
        assertTrue(!shown(favourites.findViewById(R.id.ll_progress)));
        assertEquals(sent, server.hits("react/optional/base"));
        // Merely showing the empty favourites page must not start any activity.
        assertNull(nextStarted(main));
    }

    @Test
    public void aRecycledRowShowsOnlyThePairBoundLast() {
        List<TradingData> pairs = new ArrayList<>();
        for (String coinType : new String[]{"BTC/USDT", "DOGE", null}) {
            TradingData pair = new TradingData();
            pair.coinType = coinType;
            // Every number the binding might read is set to ONE; only the name and market texts
            // are checked.
            pair.totalNum = pair.latestDealPrize = pair.prizeIncrease = BigDecimal.ONE;
            // `CoinRate` is an inner class, so it is created through the pair instance that owns
            // it.
            pair.CoinRate = pair.new CoinRate();
            pair.CoinRate.USD = pair.CoinRate.CNY = BigDecimal.ONE;
            pairs.add(pair);
        }
        MarketDataListAdapter adapter = new MarketDataListAdapter(RuntimeEnvironment.getApplication(), pairs, 1);
        MarketDataHolder row = (MarketDataHolder) adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("DOGE|", row.nameText.getText() + "|" + row.marketText.getText());
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 2);
        // A null `coinType` leaves both the name and the market text empty.
        assertEquals("|", row.nameText.getText() + "|" + row.marketText.getText());
    }

    /**
     * Only rows attached to the `RecyclerView` are read, in their child order, so the expected
     * string must list every row and the rows must all fit on screen.
     */
    private static void waitForOrder(final View page, final String names) {
        final RecyclerView list = page.findViewById(ROWS);
        waitUntil("order " + names, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder order = new StringBuilder();
                for (int i = 0; i < list.getChildCount(); i++) {
                    order.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append('|');
                }
                return order.toString().equals(names);
            }
        });
    }
}
