/*
 * Shared base for the market tests: it builds market state through the app's own ApiService
 * (trades, follows, logout) and drives screens under Robolectric. Data helpers run while logged in
 * as needed and leave the app logged out. Screen helpers open each activity from the intent an
 * earlier activity started. The page and row lookups poll through AppTestBase's waitUntil, because
 * content only appears after network replies arrive.
 */
package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.main.SplashActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;
import com.lanrabex.tradeapp.market.bean.FollowRequest;
import com.lanrabex.tradeapp.market.fragment.MarketFragment;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.network.api.ApiService;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.q3600.app.networks.base.bean.ResponseData;
import com.q3600.app.networks.common.util.RequestBodyFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the market tests: market data made through the app's API, and list lookups. */
abstract class MarketTestSupport extends AppTestBase {

    /** Makes a deal at the price on the pair: one user sells 1 base coin, another buys it. */
    protected void deal(int pairId, String base, String quote, String price) {
        // Two freshly logged-in accounts take the two sides. For deal(4, "ETH", "BTC", "0.0625"),
        // the seller gets 10 ETH and sells 1, and the buyer, funded with 1000000 BTC, buys that 1
        // at 0.0625, paying 0.0625 BTC.
        ApiService api = ApiManager.getInstance().getApiService();
        String seller = loginNewUser();
        // Only the seller's base-coin wallet is funded, and 10 covers the single coin sold.
        server.deposit(server.walletAddress(seller, base), "10");
        ok(api.sell("0", "" + pairId, "1", price, "", null).blockingFirst());
        String buyer = loginNewUser();
        server.deposit(server.walletAddress(buyer, quote), "1000000");
        ok(api.buy("0", "" + pairId, "1", price, "", null).blockingFirst());
        // Ends logged out, so callers do not carry on under the buyer's session.
        logout();
    }

    /** Follows the pair for the logged-in user through the app's API. */
    protected static void follow(int pairId) {
        // The pair id travels wrapped in FvirtualCoinType inside the request body. The call runs
        // as whichever user is logged in, and ok fails the test unless the server accepts it.
        FollowRequest request = new FollowRequest();
        request.fvirtualcointype = new FollowRequest.FvirtualCoinType(pairId);
        ok(ApiManager.getInstance().getApiService().createOptional(RequestBodyFactory.create(request)).blockingFirst());
    }

    /**
     * Status 1 is the success code these helpers expect. The server's message becomes the
     * assertion message, so a failure shows why the server refused.
     */
    protected static void ok(ResponseData r) {
        assertEquals(r.getMsg(), 1, r.getStatus());
    }

    /** Logs out as the app's logout does: the server drops the session and its cookie. */
    protected static void logout() {
        // The server call goes first, while the app still holds the session it must end. Only
        // after it do the saved login flag and the in-memory user info get cleared.
        ok(ApiManager.getInstance().getApiService().logout().blockingFirst());
        PreferenceHelper.getInstance().putBoolean("is_login", false);
        UserSession.getInstance().clearUserInfo();
    }

    /** Splash, then the MainActivity it opens, on the market tab. */
    protected static MainActivity openMain() {
        // setup() takes the splash through create, start and resume, and idling 2000 ms lets its
        // timed hand-off fire. Robolectric only records started activities, so MainActivity is
        // then launched from the intent the splash recorded.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(2000);
        return start(MainActivity.class, nextStarted(splash));
    }

    /** The market tab's page (0 favourites, then one per trading area), once it is built. */
    protected static View page(final MainActivity main, final int page) {
        // The Callable reads the fragments again on every poll. Before MarketFragment is attached
        // it returns null, which waitForPage treats as no fragments yet; after that it returns
        // MarketFragment's child fragments, where the pages live.
        return waitForPage(new Callable<List<Fragment>>() {
            @Override
            public List<Fragment> call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f instanceof MarketFragment) {
                        return f.getChildFragmentManager().getFragments();
                    }
                }
                return null;
            }
        }, page);
    }

    /** DetailActivity with the intent a market row sends. */
    protected static DetailActivity openDetail(String market, int id, int coinTypeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("current_market", market);
        intent.putExtra("id", id);
        intent.putExtra("coin_type_id", coinTypeId);
        return start(DetailActivity.class, intent);
    }

    /** The market picker, opened by a tap on the detail screen's title. */
    protected static ActivityController<MarketActivity> openPicker(DetailActivity detail) {
        // The title tap must start MarketActivity for a result with request code 1. The test then
        // builds that activity from the recorded intent, so the picker sees exactly the extras the
        // detail screen sent.
        detail.findViewById(R.id.tv_title).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MarketActivity.class.getName(), className(started.intent));
        assertEquals(1, started.requestCode);
        return Robolectric.buildActivity(MarketActivity.class, started.intent).setup();
    }

    /** The picker's page (0 favourites, then one per trading area), once it is built. */
    protected static View pickerPage(final MarketActivity picker, int page) {
        // Unlike the main screen, the picker keeps its page fragments directly in its own fragment
        // manager.
        return waitForPage(new Callable<List<Fragment>>() {
            @Override
            public List<Fragment> call() {
                return picker.getSupportFragmentManager().getFragments();
            }
        }, page);
    }

    /**
     * Polls until a fragment whose arguments hold "page" equal to the wanted number has a view.
     * Fragments without the key read as -1 and never match. A match whose view is not yet created
     * keeps the wait going, and if several match, the last in the list wins.
     */
    private static View waitForPage(final Callable<List<Fragment>> fragments, final int page) {
        // One-slot array, so the anonymous Callable can hand its result back to this method.
        final View[] found = new View[1];
        waitUntil("page " + page, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Fragment> list = fragments.call();
                for (int i = 0; list != null && i < list.size(); i++) {
                    Bundle args = list.get(i).getArguments();
                    if (args != null && args.getInt("page", -1) == page) {
                        found[0] = list.get(i).getView();
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until a row of the list (RecyclerView under root) shows the text, and returns that row. */
    protected static View waitForRow(final View root, int listId, final String text) {
        // The list is looked up once, then re-scanned on every poll until a row with the text is
        // laid out.
        final RecyclerView list = root.findViewById(listId);
        final View[] found = new View[1];
        waitUntil("row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = row(list, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    protected static View row(RecyclerView list, String text) {
        // Scans only the children currently attached to the RecyclerView, so an item scrolled out
        // of view is not found. contains makes this a partial match, and the first matching row
        // wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static int image(View view) {
        // The view must be an ImageView. The result is the drawable resource id Robolectric
        // recorded, so tests can compare icons by resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    protected static String className(Intent intent) {
        // A null intent, as when nothing was started, gives null, so assertEquals reports it
        // plainly. A non-null intent must name its component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Ids of the market pages' list and the picker's list, in the form waitForRow's listId takes.
     */
    static final int ROWS = R.id.recyclerview_data;
    static final int PICKS = R.id.recyclerview_select;
}
