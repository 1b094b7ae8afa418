/*
 * Helpers for fund-screen tests, built on AppTestBase's start, nextStarted, waitUntil, idleFor and
 * shownText. openFundTab keeps the MainActivity it starts in main and returns the view of the
 * FundFragment that is shown. pickCoin chains tap, follow, row and returnResult into one round
 * trip through the coin picker. Most helpers drain the main looper after acting, so work posted by
 * a click or a result has run before the caller asserts.
 */
package com.lanrabex.tradeapp.fund;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.fund.activity.SelectCurrencyActivity;
import com.lanrabex.tradeapp.fund.fragment.FundFragment;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.network.ApiManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the fund tests: the fund tab of the main screen, following the screen an activity
 * started, the coin picker, list rows and results handed back.
 */
public abstract class FundTestBase extends AppTestBase {

    /**
     * Set by openFundTab; null until a test calls it.
     */
    protected MainActivity main;

    /** Starts the main screen and taps the fund tab. */
    protected View openFundTab() {
        main = start(MainActivity.class, null);
        // The tap only queues the tab switch, and idling the looper lets the fragment change run
        // before the search below.
        main.findViewById(R.id.custom_bottom_navigation_view).findViewById(R.id.rl_fund).performClick();
        shadowOf(main.getMainLooper()).idle();
        // Only a FundFragment that is visible counts, so a hidden instance left in the manager is
        // skipped; null comes back when none is shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FundFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Starts the activity that the given one started last, with the intent it used. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        // Fails when the last start was another class. If nothing was started, next is null and
        // this line throws a NullPointerException.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Hands the result of a finished activity back to the activity that started it. */
    protected static void returnResult(Activity to, Activity finished) {
        // The finished screen's own intent, its result code and its result data go back as one
        // result. Idling then runs whatever onActivityResult posted.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(to.getMainLooper()).idle();
    }

    /** Taps the coin row of a deposit / withdraw screen and picks the coin on the picker. */
    protected static SelectCurrencyActivity pickCoin(Activity screen, String coin) {
        tap(screen, R.id.rl_currency);
        SelectCurrencyActivity select = follow(screen, SelectCurrencyActivity.class);
        // The row is looked up on the picker's list, and its choice is handed back to the deposit
        // or withdraw screen. The picker is returned so the caller can still read its result.
        row(select.findViewById(R.id.recyclerview_currency), coin).performClick();
        returnResult(screen, select);
        return select;
    }

    /** Waits for the first shown row of the list whose texts contain the given text. */
    protected static View row(final RecyclerView list, final String contains) {
        // A one-element array lets the anonymous Callable store the match, since the locals it
        // captures must be final.
        final View[] found = new View[1];
        waitUntil("row " + contains, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // shownText ends each text with '|' (the expected strings in these tests rely
                    // on this), so the search text must end some shown text: "ETH" matches a row
                    // showing "ETH" but not one showing only "ETHX".
                    if (shownText(list.getChildAt(i)).contains(contains + "|")) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Casts the view to TextView, so an id naming another kind of view throws ClassCastException
     * and a missing id throws NullPointerException.
     */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events; text watchers still run, because setText calls
     * them.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a view once the screen's click lock (1 s after any tap) has run out. */
    protected static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    protected static void tap(View root, int id) {
        // The wait comes before the click, so every tap advances the clock by a second even when
        // no earlier tap set the lock.
        idleFor(1000);
        root.findViewById(id).performClick();
        // Runs what the click posted, for example an activity start or a dialog, before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String clipboard(Context context) {
        ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip; if nothing was copied, getPrimaryClip
        // gives null and this throws.
        return m.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Saves a withdraw address through the app's API, as AddAddressActivity does. */
    protected static void saveAddress(String coinId, String label, String address) {
        // blockingFirst waits for the call to finish. The tests treat status 1 as success, so any
        // other status fails here.
        assertEquals(1, ApiManager.getInstance().getApiService()
                .saveWithdrawAddress(coinId, label, address).blockingFirst().getStatus());
    }
}
