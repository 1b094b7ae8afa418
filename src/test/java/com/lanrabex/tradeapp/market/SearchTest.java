/*
 * Checks the market search screen against the test server. A deal first gives ETH/BTC a price;
 * typed text then sends searches whose result rows open the detail screen, clearing the text hides
 * the results without a request, and cancel closes the screen. A second test holds back the IO
 * work of two searches and runs them out of order, showing the list follows the text left in the
 * field. It then checks that deleting text before the cursor still searches.
 */
package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends MarketTestSupport {

    @Test
    public void searchListsMatchesOpensOneHidesOnClearAndCancelLeaves() {
        // Gives ETH/BTC (pair 4) a last price of 0.0625, which its result row must show.
        deal(4, "ETH", "BTC", "0.0625");
        MainActivity main = openMain();
        // Two quick taps must start SearchActivity only once, so the second nextStarted is null.
        main.findViewById(R.id.iv_market_search).performClick();
        main.findViewById(R.id.iv_market_search).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), className(intent));
        assertNull(nextStarted(main));
        SearchActivity search = start(SearchActivity.class, intent);
        View root = search.findViewById(android.R.id.content);
        assertFalse(shown(search.findViewById(R.id.ll_layout)));

        // Hits are counted from this point, so only the searches typed below are compared.
        int sent = server.hits("react/index/seach");
        EditText field = search.findViewById(R.id.et_search);
        // Two edits, giving "e" and then "eth", each send one search, so the count rises by 2.
        field.append("e");
        field.append("th");
        View ethBtc = waitForRow(root, R.id.recyclerview_search_result, "ETH/BTC|0.0625|");
        waitForRow(root, R.id.recyclerview_search_result, "ETH/USDT|");
        assertEquals(sent + 2, server.hits("react/index/seach"));
        assertTrue(shown(search.findViewById(R.id.ll_layout)));

        // The row's click target puts the pair name, id 4 and coin type id into DetailActivity's
        // extras.
        ethBtc.findViewById(R.id.ll_layout).performClick();
        Intent detail = nextStarted(search);
        assertEquals(DetailActivity.class.getName(), className(detail));
        assertEquals("ETH/BTC", detail.getStringExtra("current_market"));
        assertEquals(4, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("coin_type_id", 0));

        // Emptying the field hides the result layout and sends no search for the empty text.
        field.setText("");
        assertFalse(shown(search.findViewById(R.id.ll_layout)));
        assertEquals(sent + 2, server.hits("react/index/seach"));
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchFollowsTheTextLeftInTheField() {
        SearchActivity search = start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View root = search.findViewById(android.R.id.content);
        RecyclerView list = search.findViewById(R.id.recyclerview_search_result);
        EditText field = search.findViewById(R.id.et_search);

        // "t" matches every pair, "th" only ETH's; the reply for "th" comes back first
        final List<Runnable> requests = new ArrayList<>();
        // Every Schedulers.io() scheduler is swapped for one whose executor only queues work. Each
        // search's network call then waits in requests until the test runs it: index 0 is the "t"
        // search, index 1 the "th" search.
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable request) {
                        requests.add(request);
                    }
                });
            }
        });
        try {
            field.append("t");
            field.append("h");
            // The "th" reply lands before the "t" reply. The list must still show only the matches
            // for "th", so the late "t" answer's LTC/USDT row stays out.
            requests.get(1).run();
            requests.get(0).run();
        } finally {
            // Setting the handler back to null restores the normal IO scheduler even if a queued
            // request throws. Later searches and tests therefore reach the server again.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        waitForRow(root, R.id.recyclerview_search_result, "ETH/USDT|");
        assertNull(row(list, "LTC/USDT|"));

        // the first character deleted, the cursor left at the start: "h" is searched
        final int sent = server.hits("react/index/seach");
        // With the cursor after "t", deleting it leaves "h" with the cursor at 0, and the screen
        // must still search for the new text.
        field.setSelection(1);
        field.getText().delete(0, 1);
        assertEquals(0, field.getSelectionEnd());
        assertTrue(shown(search.findViewById(R.id.ll_layout)));
        waitUntil("the search for h", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.hits("react/index/seach") == sent + 1;
            }
        });
    }
}
