/*
 * Checks the client-side email and password rules on the login, register and reset screens. It
 * asserts which inline error is shown, and that the checks stop at the first failing field without
 * sending anything. It then checks that the server's rejections of register and login arrive as
 * toasts and leave the screen open. AccountJobsTest's type, click and waitShown helpers are
 * reused, so the click-lock wait and the focus moves apply here too.
 */
package com.lanrabex.tradeapp.account;

import android.widget.CheckBox;

import com.lanrabex.tradeapp.AppTestBase;
import com.lanrabex.tradeapp.R;
import com.lanrabex.tradeapp.account.activity.LoginActivity;
import com.lanrabex.tradeapp.account.activity.RegisterActivity;
import com.lanrabex.tradeapp.account.activity.ResetPasswordActivity;
import com.lanrabex.tradeapp.account.session.UserSession;
import com.lanrabex.tradeapp.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.lanrabex.tradeapp.account.AccountJobsTest.click;
import static com.lanrabex.tradeapp.account.AccountJobsTest.type;
import static com.lanrabex.tradeapp.account.AccountJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The email and password rules and the error paths of login and register. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void emailRuleOnLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        String illegal = login.getString(R.string.username_illegal);
        // Each bad address is typed over the last one on the same screen: empty, no @, nothing
        // after @, nothing before @, a space, and a domain ending in a dot.
        for (String bad : new String[]{"", "user.example.com", "user@", "@example.com", "us er@example.com", "user@example."}) {
            type(login, R.id.et_username, bad);
            click(login, R.id.tv_login);
            assertTrue(bad, shown(login.findViewById(R.id.tv_username_error)));
            assertEquals(bad, illegal, text(login, R.id.tv_username_error));
        }
        // Dots and a plus in the local part, and a sub-domain, are all allowed.
        type(login, R.id.et_username, "first.last+x@mail.example.com");
        click(login, R.id.tv_login); // a valid email goes on to the empty password
        assertFalse(shown(login.findViewById(R.id.tv_username_error)));
        assertEquals(login.getString(R.string.password_hint), text(login, R.id.tv_password_error));
        assertNull(ShadowToast.getTextOfLatestToast()); // checks are inline, nothing sent
    }

    @Test
    public void passwordRuleOnRegister() {
        RegisterActivity register = start(RegisterActivity.class, null);
        String illegal = register.getString(R.string.password_illegal);
        type(register, R.id.et_username, newEmail());
        // Each value breaks one rule: no upper-case letter, no digit, only seven characters,
        // digits only. The trade password error stays hidden, so checking stops at the first
        // field.
        for (String bad : new String[]{"abcdefg1", "Abcdefgh", "Abcdef1", "12345678"}) {
            type(register, R.id.et_password, bad);
            click(register, R.id.tv_register);
            assertEquals(bad, illegal, text(register, R.id.tv_password_error));
            assertFalse(bad, shown(register.findViewById(R.id.tv_trade_pwd_error)));
        }
        type(register, R.id.et_password, "Abcdefg1");
        // A legal login password with an illegal trade password moves the error to the trade field
        // and clears the first.
        type(register, R.id.et_trade_password, "abcdefg1");
        click(register, R.id.tv_register);
        assertFalse(shown(register.findViewById(R.id.tv_password_error)));
        assertEquals(illegal, text(register, R.id.tv_trade_pwd_error));

        type(register, R.id.et_trade_password, "Zyxwvut9");
        click(register, R.id.tv_register); // agreement left unchecked
        assertFalse(shown(register.findViewById(R.id.tv_trade_pwd_error)));
        // The agreement is checked last, only after both password fields pass, and it is reported
        // by toast rather than inline.
        assertEquals(register.getString(R.string.agreement_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetChecksEachFieldBeforeComparing() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, null);
        String illegal = reset.getString(R.string.password_illegal);
        // "short1A" has seven characters, so the first field fails the length rule even though the
        // two entries match.
        type(reset, R.id.et_new_password, "short1A");
        type(reset, R.id.et_new_password_confirm, "short1A");
        click(reset, R.id.tv_submit);
        assertEquals(illegal, text(reset, R.id.tv_new_password_error));
        type(reset, R.id.et_new_password, "Abcdefg1");
        type(reset, R.id.et_new_password_confirm, "abcdefg1"); // a bad confirmation is illegal, not a mismatch
        click(reset, R.id.tv_submit);
        assertFalse(shown(reset.findViewById(R.id.tv_new_password_error)));
        assertEquals(illegal, text(reset, R.id.tv_new_password_confirm_error));
        // Neither failure finishes the screen.
        assertFalse(reset.isFinishing());
    }

    @Test
    public void serverRejectionsAreToastedAndKeepTheScreen() {
        String email = loginNewUser();
        // Logs the app out as loggedOutAccount does, while the account stays on the server.
        PreferenceHelper.getInstance().putBoolean("is_login", false);
        UserSession.getInstance().clearUserInfo();

        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.et_username, email); // taken
        type(register, R.id.et_password, PASSWORD);
        type(register, R.id.et_trade_password, PASSWORD);
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.tv_register);
        // With null as the earlier text, the first toast of any text ends the wait.
        waitForToastOtherThan(null);
        String taken = ShadowToast.getTextOfLatestToast();
        // The rejection text comes from the server, so the test only requires it to be non-empty
        // and different from the app's own success and generic failure texts.
        assertFalse(taken, taken.isEmpty() || taken.equals(register.getString(R.string.register_success))
                || taken.equals(register.getString(R.string.register_faild)));
        assertFalse(register.isFinishing());

        LoginActivity login = start(LoginActivity.class, null);
        // Any non-null code makes the server require one, so the code box appears when the
        // username field is left.
        server.setGoogleCode(email, "1");
        type(login, R.id.et_username, email);
        type(login, R.id.et_password, "Wr0ngPassword");
        waitShown(login.findViewById(R.id.rl_code));
        // After the code is cleared, both fields are typed again so that leaving the username
        // field repeats the check.
        server.setGoogleCode(email, null);
        type(login, R.id.et_username, email);
        type(login, R.id.et_password, "Wr0ngPassword"); // asked again: the box goes away
        waitUntilHidden(login);
        click(login, R.id.tv_login);
        // Waits for a text other than the register rejection, so the leftover toast is not taken
        // for the login result.
        waitForToastOtherThan(taken);
        assertFalse(ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.login_success)));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    private static void waitUntilHidden(final LoginActivity login) {
        waitUntil("code box hidden", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown(login.findViewById(R.id.rl_code));
            }
        });
    }

    private static void waitForToastOtherThan(final String before) {
        waitUntil("a new toast", new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                // Null means no toast yet. A toast whose text equals before is ignored, even if it
                // was just shown.
                return t != null && !t.equals(before);
            }
        });
    }
}
