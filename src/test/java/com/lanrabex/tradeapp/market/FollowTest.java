/*
 * Robolectric tests that tap the follow star in three places (search results, the market picker
 * and the pair detail screen) and check both the drawable and the server's favourites list. Each
 * test logs in a new user first, so the favourites list starts empty and `followed()` can be
 * compared with an exact string. After each click the test waits for the "Operation successful"
 * toast before it reads the star and the server. The search test also logs out and checks that a
 * star tap opens login without sending a create request.
 */
package com.lanrabex.tradeapp.market;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.market.activity.DetailActivity;
import com.lanrabex.tradeapp.market.activity.MarketActivity;
import com.lanrabex.tradeapp.market.activity.SearchActivity;
import com.lanrabex.tradeapp.market.bean.TradingData;
import com.lanrabex.tradeapp.network.ApiManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FollowTest extends MarketTestSupport {

    @Test
    public void searchStarFollowsThenUnfollowsAndLoggedOutOpensLogin() {
        loginNewUser();
        SearchActivity search = start(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et_search)).append("ltc/b");
        View star = waitForRow(search.findViewById(android.R.id.content), R.id.recyclerview_search_result, "LTC/BTC|")
                .findViewById(R.id.iv_collect);
        assertEquals(R.drawable.not_follow, image(star));

        star.performClick();
        waitForToast("Operation successful");
        assertEquals(R.drawable.follow, image(star));
        // Since the user is new, the server's favourites hold exactly one id after one follow: the
        // id of the LTC/BTC pair just starred.
        assertEquals("[5]", followed());
        // Clearing the toast shadow stops the second `waitForToast` from passing on the first
        // click's toast.
        ShadowToast.reset();
        star.performClick();
        waitForToast("Operation successful");
        assertEquals(R.drawable.not_follow, image(star));
        assertEquals("[]", followed());

        logout();
        // The create count is taken before the logged-out tap, so the equality below shows that
        // the tap sent no request.
        int sent = server.hits("react/optional/createOptional");
        star.performClick();
        assertEquals(LoginActivity.class.getName(), className(nextStarted(search)));
        // Idling one second gives any delayed request time to reach the server before the count is
        // compared.
        idleFor(1000);
        assertEquals(sent, server.hits("react/optional/createOptional"));
        assertEquals(R.drawable.not_follow, image(star));
    }

    @Test
    public void pickerStarFollows() {
        loginNewUser();
        DetailActivity detail = openDetail("BTC/USDT", 1, 1);
        MarketActivity picker = openPicker(detail).get();
        View star = waitForRow(pickerPage(picker, 2), PICKS, "ETH/BTC|").findViewById(R.id.iv_collect);

        star.performClick();
        waitForToast("Operation successful");
        assertEquals(R.drawable.follow, image(star));
        assertEquals("[4]", followed());
        // Following from the picker must leave the picker open.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void detailStarFollowsThenUnfollows() {
        loginNewUser();
        DetailActivity detail = openDetail("ETH/USDT", 2, 1);
        waitForText(detail, R.id.tv_title, "ETH / USDT");
        View star = detail.findViewById(R.id.iv_collect);

        star.performClick();
        waitForToast("Operation successful");
        assertEquals(R.drawable.follow, image(star));
        assertEquals("[2]", followed());
        // Idling before the second tap keeps it from landing while the first follow is still being
        // handled.
        idleFor(500);
        // Reset here for the same reason as in the search test, so the unfollow waits for its own
        // toast.
        ShadowToast.reset();
        star.performClick();
        waitForToast("Operation successful");
        assertEquals(R.drawable.not_follow, image(star));
        assertEquals("[]", followed());
    }

    /** The ids of the logged-in user's favourites, as the server holds them. */
    private static String followed() {
        List<Integer> ids = new ArrayList<>();
        // Asks the server directly and blocks for the first result, so the check does not depend
        // on any screen; the ids keep the server's order, and an empty list prints as "[]".
        for (TradingData d : ApiManager.getInstance().getApiService().getOptionalBase().blockingFirst().getData()) {
            ids.add(d.id);
        }
        return ids.toString();
    }
}
