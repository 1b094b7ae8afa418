/*
 * Drives each account screen the way a user does, by typing, clicking and opening the screens the
 * app's intents name, against StubServer. It then checks toasts, inline error texts, session state
 * and which screen comes next. Screens are opened with start() so they are destroyed afterwards,
 * except where a test runs the lifecycle itself. AccountRulesTest reuses the static helpers here.
 */
package com.lanrabex.tradeapp.account;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.ForgetPasswordActivity;
import com.lanrabex.tradeapp.account.activity.ForgetPasswordVerifyActivity;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.activity.RegisterActivity;
import com.lanrabex.tradeapp.account.activity.ResetPasswordActivity;
import com.lanrabex.tradeapp.account.activity.TwoVerifyActivity;
import com.lanrabex.tradeapp.account.activity.UserAgreementActivity;
import com.lanrabex.tradeapp.account.bean.CheckLoginResult;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.language.locale.LanguageSelector;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.main.base.BaseActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the account screens, from the screen the app opens it from. */
public class AccountJobsTest extends AppTestBase {

    /** An account that exists on the server while the app is logged out. */
    private String loggedOutAccount() {
        // Undoing both steps of the app-side login leaves an account on the server while the app
        // counts as logged out.
        String email = loginNewUser();
        PreferenceHelper.getInstance().putBoolean("is_login", false);
        UserSession.getInstance().clearUserInfo();
        return email;
    }

    /**
     * Focus moves to this box before the text is set, so the box typed into before loses focus.
     * LoginActivity reacts when the username box loses focus.
     */
    static void type(android.app.Activity a, int id, String text) {
        EditText edit = a.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    static void click(android.app.Activity a, int id) {
        // A full second of looper time also runs any timers due in that span before the click.
        idleFor(1000); // past the screens' click locks
        a.findViewById(id).performClick();
    }

    static void waitShown(final View view) {
        waitUntil("view shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(view);
            }
        });
    }

    static String next(android.app.Activity a) {
        Intent i = nextStarted(a);
        // Returns only the class name and consumes the intent, as nextStarted does; the target
        // screen is not started.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void logInWithGoogleCodeFromMyTab() {
        String email = loggedOutAccount();
        // With a code set for this account, leaving the username field shows the code box.
        server.setGoogleCode(email, "123456");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Tapping the My tab while logged out starts LoginActivity.
        main.findViewById(R.id.rl_my).performClick();
        Intent toLogin = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, toLogin);
        type(login, R.id.et_username, email);
        type(login, R.id.et_password, PASSWORD); // leaving the username asks whether a code is needed
        // Waited for rather than asserted, because the check reaches the server from a background
        // thread.
        waitShown(login.findViewById(R.id.rl_code));

        click(login, R.id.tv_login); // code box shown and empty
        // The empty code is caught inline before any request, so the error text is the hint.
        assertEquals(login.getString(R.string.code_hint), text(login, R.id.tv_code_error));

        // Reset so the toast awaited below can only come from this attempt.
        ShadowToast.reset();
        type(login, R.id.et_code, "654321");
        click(login, R.id.tv_login);
        // Any toast is accepted, because the rejection text comes from the server. The assertion
        // below requires the same text in the inline code error.
        waitUntil("-3011 msg", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String msg = ShadowToast.getTextOfLatestToast();
        assertEquals(msg, text(login, R.id.tv_code_error));
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(login, R.id.et_code, "123456");
        click(login, R.id.tv_login);
        waitForToast(login.getString(R.string.login_success));
        // A successful login finishes the screen and fills the session with this email and a
        // token.
        assertTrue(login.isFinishing());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(email, UserSession.getInstance().getEmail());
        assertFalse(UserSession.getInstance().getToken().isEmpty());
        assertNull("the login form goes in the body, not the URL", server.query("react/usercentre/login"));
    }

    @Test
    public void registerFromLoginThenLogInWithIt() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_now_register);
        // Opening register finishes the login screen.
        assertTrue(login.isFinishing());
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
        // "no-email" has no @, so the inline username error appears even though the passwords and
        // agreement are filled.
        type(register, R.id.et_username, "no-email");
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_trade_password, PASSWORD);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.tv_register);
        assertEquals(register.getString(R.string.username_illegal), text(register, R.id.tv_username_error));

        String email = newEmail();
        type(register, R.id.et_username, email);
        click(register, R.id.tv_register);
        waitForToast(register.getString(R.string.register_success));
        // After a successful registration, the earlier username error is hidden again.
        assertFalse(shown(register.findViewById(R.id.tv_username_error)));
        // next() consumes the intent to LoginActivity without starting it; login() below proves
        // the account exists through the API instead.
        assertEquals(LoginActivity.class.getName(), next(register));
        assertTrue(register.isFinishing());
        login(email, PASSWORD); // the server has the account
    }

    @Test
    public void readTheUserAgreementFromRegister() {
        RegisterActivity register = start(RegisterActivity.class, null);
        click(register, R.id.tv_service_agreement);
        UserAgreementActivity terms = start(UserAgreementActivity.class, nextStarted(register));
        WebView web = terms.findViewById(R.id.webview);
        // The page depends on the app language: "zh" loads termsOfUse_ZH.html and any other code
        // loads termsOfUse.html, both under static/ of the server's http URL.
        String page = "zh".equals(LanguageSelector.getCurrentLanguageCode()) ? "termsOfUse_ZH.html" : "termsOfUse.html";
        assertEquals(server.httpUrl() + "static/" + page, shadowOf(web).getLastLoadedUrl());
        click(terms, R.id.iv_close);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, nextStarted(login));
        // "me@" has nothing after the @, so it fails the email rule inline.
        type(forget, R.id.et_username, "me@");
        click(forget, R.id.tv_submit);
        assertEquals(forget.getString(R.string.username_illegal), text(forget, R.id.tv_username_error));
        // A fresh, well-formed address is enough for the success toast and for the screen to
        // finish.
        type(forget, R.id.et_username, newEmail());
        click(forget, R.id.tv_submit);
        // Checked with no wait after the click, so the toast must be shown during the click
        // itself.
        assertEquals(forget.getString(R.string.submit_email_success), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());

        ForgetPasswordVerifyActivity verify = start(ForgetPasswordVerifyActivity.class, nextStarted(forget));
        int[] boxes = {R.id.et_number1, R.id.et_number2, R.id.et_number3, R.id.et_number4, R.id.et_number5, R.id.et_number6};
        // Typing the sixth digit triggers a check of the whole code, and the five empty boxes make
        // it fail with code_illegal.
        type(verify, boxes[5], "6"); // earlier boxes empty
        assertEquals(verify.getString(R.string.code_illegal), ShadowToast.getTextOfLatestToast());
        // Boxes one to five get "1" to "5", which completes 123456 with the earlier 6; the last
        // entry brings verify_success.
        for (int i = 0; i < 5; i++) {
            type(verify, boxes[i], String.valueOf(i + 1));
        }
        assertEquals(verify.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());

        ResetPasswordActivity reset = start(ResetPasswordActivity.class, nextStarted(verify));
        // Both passwords are legal and differ only in the last digit, so the error is the mismatch
        // and not password_illegal.
        type(reset, R.id.et_new_password, "Abcdefg1");
        type(reset, R.id.et_new_password_confirm, "Abcdefg2");
        click(reset, R.id.tv_submit);
        assertEquals(reset.getString(R.string.password_inconformity), text(reset, R.id.tv_new_password_confirm_error));
        type(reset, R.id.et_new_password_confirm, "Abcdefg1");
        click(reset, R.id.tv_submit);
        assertEquals(reset.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(reset.findViewById(R.id.tv_new_password_confirm_error)));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void twoStepScreenCountsDownAndChecksTheCode() {
        TwoVerifyActivity two = start(TwoVerifyActivity.class, null);
        TextView send = two.findViewById(R.id.tv_send);
        click(two, R.id.tv_send);
        idleFor(1000);
        assertFalse(send.isEnabled());
        // One second after the tap the button reads in the fifties, e.g. 59s; the pattern accepts
        // 50s to 59s.
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\ds"));
        // Submitting with an empty code box is refused with no_verify_code, and the screen stays
        // open.
        click(two, R.id.tv_submit);
        assertEquals(two.getString(R.string.no_verify_code), ShadowToast.getTextOfLatestToast());
        // With the earlier seconds, this is over a minute of looper time, which ends the countdown
        // and restores the button's enabled state and text.
        idleFor(60000);
        assertTrue(send.isEnabled());
        assertEquals(two.getString(R.string.send_verify_code), send.getText().toString());
        // No code is set on the server in this test before "123456" is accepted.
        type(two, R.id.et_verify_code, "123456");
        click(two, R.id.tv_submit);
        assertEquals(two.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());
        assertTrue(two.isFinishing());
    }

    @Test
    public void leavingTheTwoStepScreenStopsItsCountdown() {
        // Not added to started, because the test ends the lifecycle itself.
        ActivityController<TwoVerifyActivity> two = Robolectric.buildActivity(TwoVerifyActivity.class).setup();
        TextView send = two.get().findViewById(R.id.tv_send);
        click(two.get(), R.id.tv_send);
        idleFor(1000);
        two.pause().stop().destroy();
        String left = send.getText().toString();
        // Three more seconds of looper time after destroy must leave the text unchanged, which
        // shows the countdown stopped with the screen.
        idleFor(3000);
        assertEquals(left, send.getText().toString());
    }

    @Test
    public void everyScreenChecksTheSessionOnStart() {
        String email = loginNewUser();
        server.setGoogleCode(email, "123456");
        final CheckLoginResult[] seen = new CheckLoginResult[1];
        // Only created, so the callback is in place before start(), when the screen checks the
        // session.
        ActivityController<TwoVerifyActivity> screen = Robolectric.buildActivity(TwoVerifyActivity.class).create();
        screen.get().setLoginStateCallback(new BaseActivity.LoginStateCallback() {
            @Override
            public void onLoginStateChecked(CheckLoginResult result) {
                seen[0] = result;
            }
        });
        screen.start();
        waitUntil("session accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen[0] != null;
            }
        });
        // The flag reflects the code set for this account with setGoogleCode.
        assertTrue(seen[0].fopenGoogleValidate);
        assertTrue(UserSession.getInstance().isLoggedIn());

        // The app's session still holds the old token, which the next screen's check must reject.
        ApiManager.getInstance().getApiService().logout().blockingFirst(); // the server forgets the token
        // A screen opened normally is enough: its check on start finds the token rejected, and the
        // session is cleared.
        start(TwoVerifyActivity.class, null);
        waitUntil("session rejected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserSession.getInstance().isLoggedIn();
            }
        });
    }

    @Test
    public void clearingACodeBoxKeepsFocusThereAndIsNoError() {
        ForgetPasswordVerifyActivity verify = start(ForgetPasswordVerifyActivity.class, null);
        int[] boxes = {R.id.et_number1, R.id.et_number2, R.id.et_number3, R.id.et_number4, R.id.et_number5, R.id.et_number6};
        for (int i = 0; i < 5; i++) {
            type(verify, boxes[i], String.valueOf(i + 1));
        }
        type(verify, boxes[2], ""); // a wrong third digit is cleared, then typed again in its box
        // Clearing a box keeps focus in it rather than moving to another box.
        assertTrue(verify.findViewById(boxes[2]).hasFocus());
        type(verify, boxes[2], "3");
        // Entering a digit moves focus on, here to the fourth box.
        assertTrue(verify.findViewById(boxes[3]).hasFocus());
        // Filling box six completes 123456, which verifies.
        type(verify, boxes[5], "6");
        assertEquals(verify.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());

        // Reset so shownToastCount counts only what follows.
        ShadowToast.reset();
        type(verify, boxes[5], ""); // the last digit deleted while the others are filled
        // Deleting a digit with the other boxes filled is not treated as a wrong code, and no
        // toast appears at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
