/*
 * Tests the -9 handling in two places. When UpdatePasswordActivity's own session check fails, the
 * app only logs out; when a later request fails, it also opens Login. A separate test runs the
 * token interceptor inside a plain OkHttp client against an HTML page.
 */
package com.lanrabex.tradeapp.network;

import android.app.Application;
import android.widget.EditText;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.my.activity.UpdatePasswordActivity;
import com.lanrabex.tradeapp.network.interceptor.HttpInterceptors;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Status -9 logs the app out (HttpInterceptors); every path but the session check also opens Login. */
public class SessionExpiryTest extends AppTestBase {

    @Test
    public void minus9LogsOutAndOpensLoginExceptOnTheSessionCheck() {
        loginNewUser();
        // Only the server drops the session; the app still counts as logged in until a reply says
        // otherwise.
        ApiManager.getInstance().getApiService().logout().blockingFirst(); // the session ends on the server
        final Application app = RuntimeEnvironment.getApplication();
        // Started with no intent. Its session check on start gets -9, which must log the app out
        // without opening any screen.
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, null);
        waitUntil("checklogin rejected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserSession.getInstance().isLoggedIn();
            }
        });
        assertNull(shadowOf(app).getNextStartedActivity());

        // Sets the login flag again and fills in a password change that passes the form's checks,
        // so the next -9 comes from a server request.
        PreferenceHelper.getInstance().putBoolean("is_login", true);
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(PASSWORD);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText("Newpassw0rd");
        ((EditText) screen.findViewById(R.id.et_new_password_confirm)).setText("Newpassw0rd");
        screen.findViewById(R.id.tv_submit).performClick();
        // Login is started from the application rather than the screen, so the wait polls the
        // application's shadow.
        waitUntil("login opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aPageThatIsNotJsonPassesTheStatusCheck() throws Exception {
        // The interceptor runs alone in a plain OkHttp client, apart from the app's other
        // interceptors.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpInterceptors.createTokenInterceptor()).build();
        Response page = client.newCall(new Request.Builder().url(server.httpUrl() + "static/termsOfUse.html").build()).execute();
        // The body still reads in full, so the status check neither fails on nor swallows a reply
        // that is not JSON.
        assertTrue(page.body().string().contains("Terms of Use"));
    }
}
