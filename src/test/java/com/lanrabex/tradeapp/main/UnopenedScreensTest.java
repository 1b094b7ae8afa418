/*
 * Starts each listed activity with no intent and checks that its content view holds exactly one
 * child, the layout it set. DemoFragment is attached to a plain FragmentActivity and must create a
 * view. DemoDialog, used through an anonymous subclass, must show.
 */
package com.lanrabex.tradeapp.main;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.fund.activity.FundActivity;
import com.lanrabex.tradeapp.main.base.DemoActivity;
import com.lanrabex.tradeapp.main.base.DemoDialog;
import com.lanrabex.tradeapp.main.base.DemoFragment;
import com.lanrabex.tradeapp.my.activity.MyActivity;
import com.lanrabex.tradeapp.trade.activity.TradeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Screens the manifest declares (and the dialog template) but nothing opens: each still starts on its own layout. */
public class UnopenedScreensTest extends AppTestBase {

    @Test
    public void declaredScreensStartOnTheirLayouts() {
        Class<?>[] screens = {TradeActivity.class, FundActivity.class, MyActivity.class, DemoActivity.class};
        for (Class<?> type : screens) {
            Activity activity = start(type.asSubclass(Activity.class), null);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Exactly one child under android.R.id.content means onCreate set a layout. The class
            // name in the message shows which screen failed.
            assertEquals(type.getSimpleName(), 1, content.getChildCount());
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DemoFragment fragment = new DemoFragment();
        // commitNow attaches the fragment right away, so its view exists by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getView());
        DemoDialog dialog = new DemoDialog(host) {
        };
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
