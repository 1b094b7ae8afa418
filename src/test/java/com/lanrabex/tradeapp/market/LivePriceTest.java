/*
 * Tests that a deal pushed on the index socket updates rows already on screen, without reloading
 * the list. Each test notes how many clients the server holds on `INDEX`, opens its screens and
 * waits until the count has risen by one per listening screen. Only then does it push a deal and
 * wait for the new price in the row. `waitForClients` polls the server's client count until it
 * matches exactly.
 */
package com.lanrabex.tradeapp.market;

import android.view.View;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LivePriceTest extends MarketTestSupport {

    private static final String INDEX = "websocket/indexReact";

    @Test
    public void pushReplacesTheRowOnTheOpenPage() {
        // The baseline is read before anything opens, so the wait is relative to sockets that are
        // already connected.
        int sockets = server.clients(INDEX);
        MainActivity main = openMain();
        View btcArea = page(main, 2);
        waitForRow(btcArea, ROWS, "LTC");
        waitForClients(sockets + 1);
        // Loads are counted after the first render, so the equality at the end proves the row
        // changed through the push rather than a fresh fetch of the list.
        int loads = server.hits("react/index/base");

        deal(5, "LTC", "BTC", "0.0042");
        // A push of "0.0042" is expected to show in this BTC-area row as "0.004200", with six
        // decimals.
        View ltcRow = waitForRow(btcArea, ROWS, "|0.004200|");
        assertTrue(shownText(ltcRow), shownText(ltcRow).startsWith("LTC| / BTC|"));
        assertEquals(loads, server.hits("react/index/base"));
    }

    @Test
    public void pushKeepsTheStarOfFavouritesOnBothScreens() {
        loginNewUser();
        follow(4);
        int sockets = server.clients(INDEX);
        MainActivity main = openMain();
        View favourites = page(main, 0);
        waitForRow(favourites, ROWS, "ETH");
        MarketActivity picker = openPicker(openDetail("ETH/BTC", 4, 2)).get();
        waitForRow(pickerPage(picker, 0), PICKS, "ETH/BTC|");
        // Two new sockets are expected here: one for the main screen and one for the open picker.
        waitForClients(sockets + 2);

        deal(4, "ETH", "BTC", "0.0515");
        View row = waitForRow(favourites, ROWS, "|0.051500|");
        // The row rebuilt from the push must still show the favourite star.
        assertTrue(shown(row.findViewById(R.id.iv_star)));
        View pick = waitForRow(pickerPage(picker, 0), PICKS, "ETH/BTC|0.0515|");
        assertEquals(R.drawable.follow, image(pick.findViewById(R.id.iv_collect)));
    }

    @Test
    public void pickerListensAgainAfterItWasStopped() {
        int sockets = server.clients(INDEX);
        ActivityController<MarketActivity> picker = openPicker(openDetail("BTC/USDT", 1, 1));
        View usdt = pickerPage(picker.get(), 1);
        waitForRow(usdt, PICKS, "ETH/USDT|");
        waitForClients(sockets + 1);
        // Stopping the picker must close its socket, bringing the count back to the baseline.
        picker.pause().stop();
        waitForClients(sockets);

        // The restarted picker must connect again; the pushed price below can only appear if it
        // does.
        picker.restart().resume();
        waitForClients(sockets + 1);
        deal(2, "ETH", "USDT", "2345.67");
        waitForRow(usdt, PICKS, "ETH/USDT|2345.67|");
    }

    /**
     * The check is an exact equality, so the same helper waits both for a rise and for a drop in
     * the client count.
     */
    private static void waitForClients(final int count) {
        waitUntil(count + " sockets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.clients(INDEX) == count;
            }
        });
    }
}
