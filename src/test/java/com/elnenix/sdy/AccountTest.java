/*
 * Drives the account screens under Robolectric against the TownServer that setUp takes from
 * TestSupport.server() before each test. Each test types into fields by view id and clicks
 * buttons, then checks three places: the toast or dialog shown, the login state kept in PrefUtils,
 * and the server's tables and its tokens map. A login counts as done when the token kept in
 * PrefUtils maps to the user's id in server.tokens; phone "13800000001" with password "123456"
 * maps to id "1". Register and reset read the SMS code straight from server.smsCodeFor, which the
 * tests expect to be null once a code is used or was never sent.
 */
package com.elnenix.sdy;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.server.TownServer;
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.user.ChangePwdActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.RegisterActivity;
import com.elnenix.sdy.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.elnenix.sdy.TestSupport.dialogSays;
import static com.elnenix.sdy.TestSupport.next;
import static com.elnenix.sdy.TestSupport.started;
import static com.elnenix.sdy.TestSupport.text;
import static com.elnenix.sdy.TestSupport.type;
import static com.elnenix.sdy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (and the 401 way back to it), register with an SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The server these tests talk to; its tokens map goes from a login token to a user id.
     */
    private TownServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    @Test
    public void logInGoesHome() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // anything is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13800000001", "123456");
        // The login flag is polled through waitUntil rather than read once right after the click.
        waitUntil(() -> PrefUtils.getInstance().getIsLogin());
        started(login, NewMainActivity.class);
        // The token kept on the phone must be one the server gave out for user "1", the account
        // this phone and password log into.
        assertEquals("1", server.tokens.get(PrefUtils.getInstance().getToken()));
        assertEquals("13800000001", PrefUtils.getInstance().getUserName());
    }

    @Test
    public void logInRefusesWrongPasswordAndEmptyField() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused on the phone with a toast asking to complete the details,
        // so there is nothing to wait for.
        logIn(login, "13800000001", "");
        assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
        logIn(login, "13800000001", "654321");
        // A wrong password comes back as a dialog saying the name or password is wrong; after it
        // no token exists on either side and no screen was started.
        waitUntil(() -> dialogSays("用户名或密码错误"));
        assertFalse(PrefUtils.getInstance().getIsLogin());
        assertTrue(server.tokens.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredTokenAsksToLogInAgainThenReturnsToTheCaller() {
        // Logs user "1" in; clearing server.tokens then leaves the phone holding a token the
        // server no longer knows, which is how an expired session is made here.
        TestSupport.loggedInAs(server, "1");
        server.tokens.clear();
        ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(pwd, R.id.et_old_pwd, "123456");
        type(pwd, R.id.et_new_pwd, "abcdef");
        type(pwd, R.id.et_commit_pwd, "abcdef");
        // Changing the password is the first call to meet the unknown token, and its refusal
        // brings up the "login timed out" dialog.
        pwd.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> dialogSays("登录超时，请重新登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.utils_alert_ok).performClick();
        // Confirming the dialog logs the phone out and starts LoginActivity; that intent is kept
        // so the login screen below is built from it.
        assertFalse(PrefUtils.getInstance().getIsLogin());
        Intent next = started(pwd, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        logIn(login, "13800000001", "123456");
        // Opened from the timeout, a successful login finishes back to the caller instead of
        // opening the home screen, so the test waits for finishing and expects no new activity.
        waitUntil(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("1", server.tokens.get(PrefUtils.getInstance().getToken()));
        // The password change never went through, so user "1" still has "123456".
        assertEquals("123456", server.find("users", "id", "1").getString("pswd"));
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndGoHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, "13900000009");
        TextView send = (TextView) register.findViewById(R.id.tv_send_code);
        send.performClick();
        // The send button turns disabled once the code request is made; only then is the code read
        // from the server.
        waitUntil(() -> !send.isEnabled());
        String code = server.smsCodeFor("13900000009");
        type(register, R.id.et_code, code);
        type(register, R.id.et_pwd, "abc123");
        ((CheckBox) register.findViewById(R.id.rb_readagree)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> PrefUtils.getInstance().getIsLogin());

        Intent home = started(register, NewMainActivity.class);
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK, so register and login are not left
        // beneath it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        JSONObject user = server.find("users", "userName", "13900000009");
        assertEquals("abc123", user.getString("pswd"));
        assertEquals(user.getString("id"), server.tokens.get(PrefUtils.getInstance().getToken()));
        // The code is gone once it has been used to register.
        assertNull(server.smsCodeFor("13900000009"));
    }

    @Test
    public void registerRefusesWrongCodeKnownPhoneAndUnreadAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13800000001");
        register.findViewById(R.id.tv_send_code).performClick();
        // A phone that already has an account gets the "already registered" dialog and no code is
        // kept for it.
        waitUntil(() -> dialogSays("该手机号已注册"));
        assertNull(server.smsCodeFor("13800000001"));

        type(register, R.id.et_phone, "13900000009");
        register.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> server.smsCodeFor("13900000009") != null);
        // Types a code that surely differs from the one sent: "111111" when the server chose
        // "000000", else "000000".
        type(register, R.id.et_code, "000000".equals(server.smsCodeFor("13900000009")) ? "111111" : "000000");
        type(register, R.id.et_pwd, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        // With the agreement box unchecked, registering stops on a toast asking to read and agree
        // to the user service agreement, not on the wrong-code dialog.
        assertEquals("请阅读并同意《用户服务协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.rb_readagree)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        // Once agreed, the wrong code reaches the check: no user is created and nobody is logged
        // in.
        waitUntil(() -> dialogSays("验证码错误"));
        assertNull(server.find("users", "userName", "13900000009"));
        assertFalse(PrefUtils.getInstance().getIsLogin());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        // The forgot-password link turns LoginActivity itself into the reset form; the phone typed
        // into et_phone before the switch is the one the code goes to, as the server's code for
        // 13800000001 shows.
        login.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals("找回密码", text(login, R.id.tv_title));
        login.findViewById(R.id.tv_send_code).performClick();
        waitUntil(() -> server.smsCodeFor("13800000001") != null);
        type(login, R.id.et_code, server.smsCodeFor("13800000001"));
        type(login, R.id.et_new_pwd, "newpass1");
        login.findViewById(R.id.btn_reset).performClick();
        // The reset ends with a toast asking to log in, and the login form comes back with the
        // phone still filled in.
        waitUntil(() -> "密码重置成功，请登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", server.find("users", "id", "1").getString("pswd"));
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());

        // Only the password needs typing to log in with the new one.
        type(login, R.id.et_pwd, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> PrefUtils.getInstance().getIsLogin());
        assertEquals("1", server.tokens.get(PrefUtils.getInstance().getToken()));
    }

    @Test
    public void resetRefusesUnknownPhoneAndWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        type(login, R.id.et_forget_phone, "13900000009");
        login.findViewById(R.id.tv_send_code).performClick();
        // An unknown phone gets the "not registered" dialog and no code.
        waitUntil(() -> dialogSays("该手机号未注册"));
        assertNull(server.smsCodeFor("13900000009"));

        type(login, R.id.et_forget_phone, "13800000001");
        // No code was requested for this phone in this test, so any code fails and the password
        // stays "123456".
        type(login, R.id.et_code, "abcdef");
        type(login, R.id.et_new_pwd, "newpass1");
        login.findViewById(R.id.btn_reset).performClick();
        waitUntil(() -> dialogSays("验证码错误"));
        assertEquals("123456", server.find("users", "id", "1").getString("pswd"));
    }

    /**
     * Types phone and password into the login form and clicks login; it does not wait, so each
     * caller waits for the outcome it expects.
     */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
    }
}
