/*
 * Gives every Robolectric test class a shared setup. Before each test it starts StubServer once,
 * points AppConfig at it, wipes server data when a new test class begins, logs the session out and
 * drops the cached API client. After each test it destroys the activities opened through start().
 * Helpers register and log in fresh accounts over the real API, wait on the main looper for
 * asynchronous results, and read texts, toasts and started intents from screens.
 */
package com.lanrabex.tradeapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanrabex.tradeapp.account.bean.UserInfoBean;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.config.AppConfig;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.q3600.app.networks.base.bean.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one backend stand-in per test JVM: ApiConfig reads the
 * hosts once, so every test shares the server and makes its own accounts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so it outlives the test instances JUnit creates for each method. It is started by
     * the first test in the JVM and reused after that.
     */
    protected static StubServer server;
    /** Each test class starts from the seed alone, so data other classes made doesn't reach it. */
    private static Class<?> lastClass;
    /** Screens the test started, ended after it. */
    protected static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    /**
     * Shared by every test in the JVM, so each newEmail prefix is distinct even when two calls get
     * the same nanoTime remainder.
     */
    private static final AtomicInteger users = new AtomicInteger();
    protected static final String PASSWORD = "Passw0rdA";

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = StubServer.start();
            AppConfig.httpUrl = server.httpUrl();
            AppConfig.wsUrl = server.wsUrl();
        }
        // Tests within one class share server data, so their accounts must not clash; newEmail
        // keeps them apart.
        if (getClass() != lastClass) {
            lastClass = getClass();
            server.reset();
        }
        AppConfig.selectHosts();
        // Drops any user saved by an earlier test's login, so it is not carried into this one.
        UserSession.getInstance().clearUserInfo();
        // a new client, so no cookie of an earlier test's login is sent (its store reads this test's prefs)
        try {
            // Reflection writes null into ApiManager's private static field named instance. If
            // that field is renamed, setup fails with an AssertionError instead of running with
            // the old client.
            java.lang.reflect.Field instance = ApiManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A new e-mail each call, so tests don't share accounts. */
    protected static String newEmail() {
        return "user" + users.incrementAndGet() + "_" + System.nanoTime() % 100000 + "@test.example";
    }

    /** Registers an account through the app's API and logs it in as LoginActivity's success does. */
    protected String loginNewUser() {
        String email = newEmail();
        // blockingFirst waits on this thread for the reply, so the account exists before login()
        // runs. A failed registration shows up as login's status assertion.
        ApiManager.getInstance().getApiService()
                .register(email, PASSWORD, PASSWORD, PASSWORD, PASSWORD, "").blockingFirst();
        login(email, PASSWORD);
        return email;
    }

    protected void login(String email, String password) {
        ResponseData<UserInfoBean> r = ApiManager.getInstance().getApiService()
                .login(email, password, "").blockingFirst();
        // The test expects status 1. On any other status, JUnit reports the server's msg as the
        // failure message.
        assertEquals(r.getMsg(), 1, r.getStatus());
        // Sets the is_login flag and the session user, the same two things loggedOutAccount clears
        // to log out again.
        PreferenceHelper.getInstance().putBoolean("is_login", true);
        UserSession.getInstance().saveUserInfo(r.getData());
    }

    /** Runs the main looper until the condition holds (requests run on RxJava's io threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        // The deadline is 15 s of wall-clock time. The condition is checked before any idling, so
        // one that already holds returns after a single final idle.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                // idle runs the main-looper tasks that are already due, such as results posted
                // from io threads, without moving the clock. The sleep gives those threads real
                // time.
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error and not an Exception, so it passes the
                    // catch below unwrapped.
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition or from sleep ends the wait at once, with what as
            // the message. An example is a NullPointerException from a missing view.
            throw new AssertionError(what, e);
        }
        // Work posted along with the awaited result has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Unlike waitUntil, this moves the looper clock forward by millis and runs the tasks due
        // in that span, so delayed posts and countdowns fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible, so the screen is resumed
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens the test started, so their requests in flight (bound to their lifecycle)
     * can't load more pages into the next test.
     */
    @After
    public void destroyStarted() {
        for (ActivityController<?> controller : started) {
            // Screens the test destroyed itself are skipped, so each one goes through pause, stop
            // and destroy only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Emptied for the next test, because the list is static.
        started.clear();
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen lacks it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void waitForText(final Activity activity, final int id, final String expected) {
        waitUntil(expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(activity, id));
            }
        });
    }

    protected static void waitForToast(final String expected) {
        waitUntil("toast " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast with the same text shown earlier in the same test already satisfies this
                // wait, so tests call ShadowToast.reset() first when that matters.
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Every text shown under the view, in layout order, for checks of what a screen shows. */
    protected static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and everything under it are skipped; INVISIBLE counts the same as GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // EditTexts and Buttons are TextViews too. Each text is followed by '|', so "BTC"
            // above "1.5" gives "BTC|1.5|".
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the shadow's queue, so a second call returns the next one
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
