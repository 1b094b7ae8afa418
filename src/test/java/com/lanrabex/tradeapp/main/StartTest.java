/*
 * Checks the launch path: after its delay the splash starts MainActivity and finishes, and the
 * main screen then loads market rows. Leaving the splash with Back, or rotating it, must still
 * lead to exactly one start of MainActivity.
 */
package com.lanrabex.tradeapp.main;

import android.content.Intent;
import android.view.View;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainWithTheMarketList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the clock past the splash delay, so its queued start of MainActivity runs.
        idleFor(2000);
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = start(MainActivity.class, next);
        // The market rows load asynchronously, so the test polls the whole window until a pair
        // with ETH shows.
        waitUntil("market rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownText(main.getWindow().getDecorView()).contains("ETH");
            }
        });
        String shown = shownText(main.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("USDT"));
    }

    @Test
    public void backOrARotationWithinTheSplashDelayOpensMainOnlyFromTheScreenShown() {
        // The first splash is left with Back and destroyed before its delay ends; the second is
        // rotated, which replaces its instance.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
        rotated.recreate();
        idleFor(2000);
        Intent next = nextStarted(rotated.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No second start follows the first one, so the splash that was left and the instance
        // replaced by the rotation opened nothing more.
        assertNull(nextStarted(rotated.get()));
    }
}
