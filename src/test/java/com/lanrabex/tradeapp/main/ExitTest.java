/*
 * Checks the exit path of MainActivity, starting the app through SplashActivity as a launcher
 * would. pressBack installs NoExit around onBackPressed, so a System.exit call records its status
 * instead of stopping the JVM, and the old manager is always put back. The first Back must only
 * warn; a second Back inside the window must exit with status 1, clear the cache, kill the process
 * and finish. A Back after the window has passed must only warn again.
 */
package com.lanrabex.tradeapp.main;

import android.content.Intent;

import com.lanrabex.tradeapp.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The exit job. exitApp ends with System.exit, which here would end the test JVM: each Back press
 * runs under a SecurityManager whose checkExit throws (Java 18 and later need -Djava.security.manager=allow).
 */
public class ExitTest extends AppTestBase {

    /**
     * The empty checkPermission overrides allow every other action, including putting back the old
     * manager, so exit is the only thing refused.
     */
    private static class NoExit extends SecurityManager {
        /**
         * Stays null unless System.exit was called during the press.
         */
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The status is stored before throwing, so pressBack can return it after the exit has
            // been refused.
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    /** Presses Back; returns the status System.exit was called with, or null. */
    private static Integer pressBack(MainActivity main) {
        // The manager in place before the press is restored in the finally block, so later tests
        // never run under NoExit.
        SecurityManager before = System.getSecurityManager();
        NoExit noExit = new NoExit();
        try {
            System.setSecurityManager(noExit);
        } catch (UnsupportedOperationException e) {
            throw new AssertionError("this JVM needs -Djava.security.manager=allow", e);
        }
        try {
            main.onBackPressed();
        } finally {
            System.setSecurityManager(before);
        }
        return noExit.status;
    }

    private MainActivity startApp() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.lanrabex.tradeapp", SplashActivity.class.getName()));
        // Lets the splash delay run out, so the splash starts MainActivity and its intent is
        // queued for nextStarted.
        idleFor(2000);
        return start(MainActivity.class, nextStarted(splash));
    }

    @Test
    public void secondBackWithinThreeSecondsExitsTheApp() throws Exception {
        MainActivity main = startApp();
        // A file in the cache directory shows whether the exit cleared the cache.
        File cached = new File(main.getCacheDir(), "cached");
        assertTrue(cached.createNewFile());

        assertNull(pressBack(main));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second press comes straight after the first, well inside the window, and leads to
        // System.exit(1).
        assertEquals(Integer.valueOf(1), pressBack(main));
        assertFalse(cached.exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterThreeSecondsOnlyWarnsAgain() throws Exception {
        MainActivity main = startApp();
        assertNull(pressBack(main));
        Thread.sleep(3100); // the window is measured with System.currentTimeMillis
        // Clears the first toast, so the assertion below can only pass on a toast shown by the
        // second press.
        ShadowToast.reset();
        assertNull(pressBack(main));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
