/*
 * The start: the host's part (a device stands in here as Robolectric). Starts the backend stand-in,
 * points the app's host settings at it, launches the app's launcher activity from the manifest with
 * MyApplication, goes on through the splash to MainActivity and prints what the main screen shows.
 * Run by the README's start command; not a test of the app.
 */
package stubserver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrabex.tradeapp.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.httpPort", 0), Integer.getInteger("stub.wsPort", 0));
        try {
            AppConfig.httpUrl = server.httpUrl();
            AppConfig.wsUrl = server.wsUrl();
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = start(launch);
            System.out.println("started " + current.getClass().getSimpleName() + " against " + server.httpUrl());
            // Advances Robolectric's virtual clock by two seconds and runs what falls due, without
            // the real wait a device would need.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            // Robolectric only records an activity's startActivity call, unlike a device, so the
            // next activity is built here from that recorded intent.
            current = start(shadowOf(current).getNextStartedActivity());
            // requests run on io threads: let their answers reach the main looper
            for (int i = 0; i < 100; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("main screen: " + current.getClass().getSimpleName());
            print(current.findViewById(android.R.id.content), "");
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the shown texts, one line per row of views. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + (group.getChildCount() > 1 ? "  " : ""));
            }
        }
    }
}
