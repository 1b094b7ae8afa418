/*
 * Drives the My tab, settings, about, password change, language and logout screens against the
 * test server. Each screen is opened from the intent the previous one started. open() checks the
 * intent's target and records the controller in the base class's started list, and click() idles
 * after each tap to get past the screens' click lock. The language tests change both server and
 * app state, so closeScreens resets the server's language after every test, and the Chinese switch
 * first unregisters screens left by earlier tests.
 */
package com.lanrabex.tradeapp.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.language.locale.LocaleManager;
import com.lanrabex.tradeapp.main.MainActivity;
import com.lanrabex.tradeapp.main.SplashActivity;
import com.lanrabex.tradeapp.my.activity.AboutActivity;
import com.lanrabex.tradeapp.my.activity.LanguageActivity;
import com.lanrabex.tradeapp.my.activity.SetActivity;
import com.lanrabex.tradeapp.my.activity.UpdatePasswordActivity;
import com.lanrabex.tradeapp.network.ApiManager;
import com.lanrabex.tradeapp.utils.PreferenceHelper;
import com.lanrabex.tradeapp.view.BindPhoneDialog;
import com.lanrabex.tradeapp.view.IdentityAuthenticationDialog;
import com.lanrabex.tradeapp.view.PhoneVerifyDialog;
import com.q3600.app.networks.base.bean.ResponseData;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyJobsTest extends AppTestBase {

    /** Puts the server back to English; the base class ends this test's screens (they stay on EventBus otherwise). */
    @After
    public void closeScreens() {
        // Sent after every test because the Chinese switch also changes the language the server
        // answers in.
        ApiManager.getInstance().getApiService().updateLanguage("en_US").blockingFirst();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Fails early when the intent targets a different screen from the one about to be built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded in started so the base class can end this screen after the test.
        started.add(c);
        return c;
    }

    /** The app's start: splash, then the MainActivity it opens. */
    private ActivityController<MainActivity> startApp() {
        // A launcher-style intent with an explicit class. The 2000 ms idle lets the splash start
        // MainActivity, whose intent nextStarted hands over.
        SplashActivity splash = open(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.lanrabex.tradeapp", SplashActivity.class.getName())).get();
        idleFor(2000);
        return open(MainActivity.class, nextStarted(splash));
    }

    /** Main, then the My tab, with the account info loaded from IndividualCenter. */
    private MainActivity openMy() {
        final MainActivity main = startApp().get();
        main.findViewById(R.id.rl_my).performClick();
        // The tab is ready once tv_id carries the "ID：" prefix and the verification state has
        // text; both are filled from the IndividualCenter reply.
        waitUntil("account info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.tv_id).startsWith("ID：") && text(main, R.id.tv_authentication_state).length() > 0;
            }
        });
        return main;
    }

    private SetActivity openSettings() {
        MainActivity main = openMy();
        main.findViewById(R.id.rl_set).performClick();
        return open(SetActivity.class, nextStarted(main)).get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(1000); // the screens lock clicks for up to 1 s
    }

    @Test
    public void myTabShowsTheAccountFromIndividualCenter() {
        String email = loginNewUser();
        // With a Google code set, the verify state reads "On". A new user has no identity check
        // yet, hence "Unverified".
        server.setGoogleCode(email, "123456");
        MainActivity main = openMy();
        assertTrue(main.findViewById(R.id.tv_logout).isShown());
        assertEquals(email, text(main, R.id.tv_account));
        assertEquals("ID：" + UserSession.getInstance().getUserId(), text(main, R.id.tv_id));
        assertEquals("Unverified", text(main, R.id.tv_authentication_state));
        assertEquals("On", text(main, R.id.tv_verify_state));
    }

    @Test
    public void myTabAsksForLoginWhenLoggedOut() {
        // With no login, the My tab starts LoginActivity instead, and the logout button stays
        // hidden.
        MainActivity main = startApp().get();
        main.findViewById(R.id.rl_my).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(main.findViewById(R.id.tv_logout).isShown());
    }

    @Test
    public void serverSwitchRowsStayHidden() {
        MainActivity main = startApp().get();
        // Both the server switch row and its label stay hidden from a fresh start.
        assertFalse(shown(main.findViewById(R.id.rl_switch_server)));
        assertFalse(shown(main.findViewById(R.id.tv_switch_server)));
    }

    @Test
    public void identityAndPhoneRowsOpenTheirInformationDialogs() {
        loginNewUser();
        MainActivity main = openMy();
        // Each row shows its own dialog type, and that dialog's single button closes it.
        click(main, R.id.rl_identity_authentication);
        Dialog identity = ShadowDialog.getLatestDialog();
        assertTrue(identity instanceof IdentityAuthenticationDialog && identity.isShowing());
        identity.findViewById(R.id.tv_know).performClick();
        assertFalse(identity.isShowing());

        click(main, R.id.rl_phone_verify);
        Dialog phone = ShadowDialog.getLatestDialog();
        assertTrue(phone instanceof BindPhoneDialog && phone.isShowing());
        phone.findViewById(R.id.tv_ok).performClick();
        assertFalse(phone.isShowing());
    }

    @Test
    public void settingsShowVersionAndLanguageAndOpenTheirRows() {
        loginNewUser();
        SetActivity set = openSettings();
        // The version line and the language name both read from the app, with English as the
        // language here.
        assertEquals("Version 1.0", text(set, R.id.tv_version));
        assertEquals("English", text(set, R.id.tv_language));
        click(set, R.id.rl_update_password);
        assertEquals(UpdatePasswordActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        click(set, R.id.rl_language);
        assertEquals(LanguageActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        click(set, R.id.rl_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(set).getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersion() {
        loginNewUser();
        SetActivity set = openSettings();
        click(set, R.id.rl_about);
        // The back button on the about screen finishes it.
        AboutActivity about = open(AboutActivity.class, nextStarted(set)).get();
        assertEquals("Version 1.0", text(about, R.id.tv_version));
        click(about, R.id.iv_back);
        assertTrue(about.isFinishing());
    }

    private UpdatePasswordActivity openUpdatePassword() {
        SetActivity set = openSettings();
        click(set, R.id.rl_update_password);
        return open(UpdatePasswordActivity.class, nextStarted(set)).get();
    }

    private static void submit(UpdatePasswordActivity screen, String old, String pw, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(pw);
        ((EditText) screen.findViewById(R.id.et_new_password_confirm)).setText(confirm);
        click(screen, R.id.tv_submit);
    }

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        String email = loginNewUser();
        final UpdatePasswordActivity screen = openUpdatePassword();
        assertNull(ShadowDialog.getLatestDialog()); // PhoneVerifyDialog is built, never shown
        // PASSWORD is the one loginNewUser signed up with. The new password meets the rules
        // checked in the next test.
        submit(screen, PASSWORD, "Newpass123", "Newpass123");
        waitForToast("Password changed");
        assertTrue(screen.isFinishing());
        // The new password logs in, and the old one now gets a status other than 1.
        login(email, "Newpass123");
        ResponseData old = ApiManager.getInstance().getApiService().login(email, PASSWORD, "").blockingFirst();
        assertNotEquals(1, old.getStatus());
    }

    @Test
    public void changePasswordChecksEachFieldBeforeSending() {
        String email = loginNewUser();
        UpdatePasswordActivity screen = openUpdatePassword();
        int sent = server.hits("react/user/modifypwd");
        // Every field's error view uses this same rule text.
        String illegal = "At least 8 characters with an uppercase letter and a digit";

        // An empty old password is refused before anything is sent, and the rule text shows under
        // the old field.
        submit(screen, "", "Newpass123", "Newpass123");
        assertTrue(shown(screen.findViewById(R.id.tv_old_password_error)));
        assertEquals(illegal, text(screen, R.id.tv_old_password_error));

        // Each case breaks one rule: empty, no uppercase letter, no digit, and "Newpa12", which at
        // 7 characters is one short of 8. The old-field error must be gone each time, so every
        // submit re-checks all fields.
        for (String bad : new String[]{"", "newpass123", "Newpassword", "Newpa12"}) {
            submit(screen, PASSWORD, bad, bad);
            assertFalse(shown(screen.findViewById(R.id.tv_old_password_error)));
            assertEquals(bad, illegal, text(screen, R.id.tv_new_password_error));
            assertTrue(bad, shown(screen.findViewById(R.id.tv_new_password_error)));
        }

        // A confirmation that breaks the rule gets the rule text. A valid one that differs gets
        // the mismatch message instead.
        submit(screen, PASSWORD, "Newpass123", "newpass123");
        assertFalse(shown(screen.findViewById(R.id.tv_new_password_error)));
        assertEquals(illegal, text(screen, R.id.tv_new_password_confirm_error));

        submit(screen, PASSWORD, "Newpass123", "Newpass124");
        assertEquals("Passwords do not match", text(screen, R.id.tv_new_password_confirm_error));
        assertTrue(shown(screen.findViewById(R.id.tv_new_password_confirm_error)));
        // None of the refused submits reached modifypwd.
        assertEquals(sent, server.hits("react/user/modifypwd"));

        // a wrong old password reaches the server, which keeps the password
        final int before = sent;
        submit(screen, "Wrongpass1", "Newpass123", "Newpass123");
        waitUntil("modifypwd sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.hits("react/user/modifypwd") > before;
            }
        });
        waitForToast(screen.getString(R.string.modify_failed));
        // The old password still logs in, so the server kept it. The screen stays open, and the
        // earlier confirm error is cleared.
        login(email, PASSWORD);
        idleFor(100);
        assertFalse(screen.isFinishing());
        assertFalse(shown(screen.findViewById(R.id.tv_new_password_confirm_error)));
    }

    /** Screens that earlier tests left open stay on the default EventBus: the language event would recreate them too. */
    private static void dropEarlierScreens() throws Exception {
        // EventBus keeps its subscribers as keys of the private typesBySubscriber map. The keys
        // are copied first because unregister removes them from that map while the loop runs.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object screen : new ArrayList<Object>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(screen);
        }
    }

    @Test
    public void switchingLanguageRecreatesEveryOpenScreenInChinese() throws Exception {
        dropEarlierScreens();
        loginNewUser();
        // Main, settings and language screens are all open when the language changes, so each of
        // them must be recreated.
        final ActivityController<MainActivity> main = startApp();
        main.get().findViewById(R.id.rl_my).performClick();
        main.get().findViewById(R.id.rl_set).performClick();
        final ActivityController<SetActivity> set = open(SetActivity.class, nextStarted(main.get()));
        click(set.get(), R.id.rl_language);
        final ActivityController<LanguageActivity> language = open(LanguageActivity.class, nextStarted(set.get()));
        // Keeping the old MainActivity lets the wait see the recreation: the controller's get()
        // returns a new instance once it happens.
        final Activity oldMain = main.get();
        assertTrue(shown(language.get().findViewById(R.id.iv_english_tick)));
        click(language.get(), R.id.rl_chinese);
        waitUntil("screens recreated", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.get() != oldMain;
            }
        });
        // Afterwards the saved choice, the settings text, the ticks and the tab labels all show
        // Chinese.
        assertEquals("zh", PreferenceHelper.getInstance().getString("user_set_language"));
        assertEquals("中文", text(set.get(), R.id.tv_language));
        assertEquals("版本 1.0", text(set.get(), R.id.tv_version));
        assertTrue(shown(language.get().findViewById(R.id.iv_chinese_tick)));
        assertFalse(shown(language.get().findViewById(R.id.iv_english_tick)));
        View tabs = main.get().findViewById(R.id.custom_bottom_navigation_view);
        assertEquals("行情|交易|资产|我的|", shownText(tabs));
        // the server answers in the chosen language too
        assertEquals("成功", ApiManager.getInstance().getApiService().getOpenTrading().blockingFirst().getMsg());
    }

    @Test
    public void choosingTheCurrentLanguageSendsNothing() {
        // Opened directly, with English already saved.
        ActivityController<LanguageActivity> language = open(LanguageActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.lanrabex.tradeapp", LanguageActivity.class.getName()));
        LanguageActivity old = language.get();
        int sent = server.hits("react/index/updatelanguage");
        // Tapping the language already chosen sends no request and keeps the same activity
        // instance.
        click(old, R.id.rl_english);
        assertEquals(sent, server.hits("react/index/updatelanguage"));
        assertTrue(language.get() == old);
        assertEquals("en", PreferenceHelper.getInstance().getString("user_set_language"));
    }

    @Test
    public void aFailedLanguageRequestLeavesTheTickOnTheSavedLanguage() {
        final LanguageActivity language = open(LanguageActivity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.lanrabex.tradeapp", LanguageActivity.class.getName())).get();
        // failNext makes the server fail the next updatelanguage request.
        server.failNext("react/index/updatelanguage");
        click(language, R.id.rl_chinese);
        // The Chinese row turns clickable again once the answer arrives, and the wait polls for
        // that.
        waitUntil("answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return language.findViewById(R.id.rl_chinese).isClickable();
            }
        });
        // After the failure, the saved language stays "en" and the tick stays on English.
        assertEquals("en", PreferenceHelper.getInstance().getString("user_set_language"));
        assertTrue(shown(language.findViewById(R.id.iv_english_tick)));
        assertFalse(shown(language.findViewById(R.id.iv_chinese_tick)));
    }

    @Test
    public void withTheChoiceClearedTheSystemLocaleIsUsedAgain() {
        // Applying "zh" first means a leftover Chinese choice would show if an empty value were
        // not treated as no choice. With "" saved, getSavedLocale gives the JVM default locale.
        PreferenceHelper.getInstance().putString("user_set_language", "zh");
        LocaleManager.applySavedLocale();
        PreferenceHelper.getInstance().putString("user_set_language", "");
        assertEquals(Locale.getDefault(), LocaleManager.getSavedLocale());
    }

    @Test
    public void logoutThroughTheDialogClearsTheSession() {
        loginNewUser();
        MainActivity main = openMy();
        // The confirm button runs the logout: the dialog closes, a toast confirms it, and the
        // session is cleared locally.
        click(main, R.id.tv_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitForToast("Logged out");
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("", UserSession.getInstance().getEmail());
        // Afterwards the market tabs show, and the server answers IndividualCenter with -9, the
        // status SessionExpiryTest treats as a lost session.
        assertTrue(main.findViewById(R.id.tabLayout_market).isShown());
        assertFalse(main.findViewById(R.id.tv_logout).isShown());
        assertEquals(-9, ApiManager.getInstance().getApiService().getIndividualCenter().blockingFirst().getStatus());
    }

    @Test
    public void cancellingTheLogoutDialogKeepsTheSession() {
        String email = loginNewUser();
        MainActivity main = openMy();
        // Counted before the tap, so the check proves that cancel sends no logout.
        int sent = server.hits("react/usercentre/logout");
        click(main, R.id.tv_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        idleFor(500);
        assertFalse(dialog.isShowing());
        assertEquals(sent, server.hits("react/usercentre/logout"));
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertTrue(main.findViewById(R.id.tv_logout).isShown());
        // The server still knows the account: IndividualCenter returns the email in
        // data.log.fkey2.
        assertEquals(email, ApiManager.getInstance().getApiService().getIndividualCenter().blockingFirst().getData().log.fkey2);
    }

    @Test
    public void submittingThePhoneCodeEndsTheCountdown() {
        loginNewUser();
        UpdatePasswordActivity screen = openUpdatePassword();
        // Built directly with a masked phone number, since the password screen builds this dialog
        // but never shows it.
        PhoneVerifyDialog dialog = new PhoneVerifyDialog(screen, "130****0000");
        dialog.show();
        TextView send = dialog.findViewById(R.id.tv_send);
        // Sending a code starts the countdown, which disables the send button.
        send.performClick();
        idleFor(1000);
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_verify_code)).setText("123456");
        idleFor(1000); // past the dialog's click lock
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        // Five seconds after submit closed the dialog, the send button is enabled with its
        // original label, so submitting ended the countdown.
        idleFor(5000);
        assertEquals(screen.getString(R.string.send_verify_code), send.getText().toString());
        assertTrue(send.isEnabled());
    }
}
