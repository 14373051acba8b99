/*
 * Drives the login, registration, code-check, password-reset, phone-binding and QQ-login screens
 * end to end under Robolectric against the stub backend. setUp runs before every test, starts the
 * backend and clears the process-wide UserSession, so each test begins logged out. The helpers
 * type into EditTexts, click buttons, and wait on toasts, dialogs or session state. They also
 * follow each started intent to build the next screen with that intent. Codes are read back from
 * the stub with UserApis.smsCode, and only after sendCode has waited for the sent toast, so a code
 * exists to read.
 */
package com.torlavio.youxitang.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.net.sign.ServerTimeSync;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.user.FillInfoActivity;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.login.view.GetVertifyCodeActivity;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.login.view.RegisterActivity;
import com.torlavio.youxitang.login.view.ResetPwdActivity;
import com.torlavio.youxitang.login.view.UserConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;
import stubserver.UserApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Handle on the stub server, used to read sent codes, count requests by method name and shift
     * the server's clock.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // UserSession is a singleton shared with the app, and several tests log in. Without this
        // clear, a later test could see isLoggedIn already true and pass before its own login ran.
        UserSession.getInstance().clear();
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenKeepsTheUserAndTellsTheApp() throws Exception {
        List<LoginData> events = new ArrayList<>();
        // Subscribes before any login so the LoginData posted on success is captured.
        // events.get(0) later assumes the first LoginData posted is that success.
        RxBus.INSTANCE.toObservable(LoginData.class).subscribe(events::add);

        // First attempt uses a password the stub refuses. The test waits for the error toast, and
        // the session must stay logged out.
        LoginActivity login = login("13800000000", "654321");
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        // A fresh LoginActivity with the right password; the stub maps this phone and 123456 to
        // user 10001.
        login = login("13800000000", "123456");
        Backend.await(UserSession.getInstance()::isLoggedIn);
        assertEquals("10001", UserSession.getInstance().getUserId());
        // The login screen reports RESULT_OK to whoever started it, besides filling the session.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(events.get(0).isLoginStatus());
    }

    @Test
    public void newPhoneRegistersWithItsCodeAndFillInfo() throws Exception {
        // 13900000001 has no account on the stub, so after the code step the register screen
        // starts FillInfoActivity instead of showing the confirm dialog.
        RegisterActivity register = nextWithCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000001");

        FillInfoActivity fill = next(register, FillInfoActivity.class);
        type(fill, R.id.usernameInput, "新玩家一号");
        type(fill, R.id.passwordInput, "abc123");
        // sexGroup is reached as a field of the activity, not through findViewById.
        fill.sexGroup.check(R.id.male_radio);
        fill.findViewById(R.id.registerBtn).performClick();
        Backend.await(UserSession.getInstance()::isLoggedIn);
        assertEquals("13900000001", UserSession.getInstance().getUserInfo().getData().getPhone());
        // The fill-info screen closes itself once registration has logged the user in.
        assertTrue(fill.isFinishing());
    }

    @Test
    public void registeredPhoneLogsInWithItsCodeAfterConfirming() throws Exception {
        // 13800000000 already belongs to user 10001, so the code step shows a UserConfirmDialog.
        // Confirming logs in as that user and closes the register screen.
        RegisterActivity register = nextWithCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13800000000");
        confirmUser();
        assertEquals("10001", UserSession.getInstance().getUserId());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aWrongOrExpiredCodeIsRefused() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code is sent before anything else so that smsCode has a code to return.
        sendCode(register, R.id.verfi_btn, "13900000001");
        register.findViewById(R.id.choice_agreement).performClick();
        String code = UserApis.smsCode(server, "13900000001");
        // Picks a code sure to differ from the real one: if the real code is 000000 it types
        // 111111, otherwise 000000.
        type(register, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.next_step).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Moves the stub's clock and the app's synced server time forward by the same 301 seconds.
        // Request times still agree with the server while the sent code has aged, so the correct
        // code is now refused as expired.
        server.clockOffset = 301;
        ServerTimeSync.updateOffset(null, System.currentTimeMillis() / 1000 + 301);
        type(register, R.id.verify_code, code);
        register.findViewById(R.id.next_step).performClick();
        Backend.await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt may have started a following screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeWhenItKeepsTheRules() throws Exception {
        GetVertifyCodeActivity verify = Robolectric.buildActivity(GetVertifyCodeActivity.class).setup().get();
        sendCode(verify, R.id.send_msg, "13800000000");
        type(verify, R.id.vertifi_code, UserApis.smsCode(server, "13800000000"));
        verify.findViewById(R.id.next).performClick();

        ResetPwdActivity reset = next(verify, ResetPwdActivity.class);
        // Each pair breaks one rule: five characters, a confirmation that differs, or an
        // underscore. Each is clicked through submit in turn.
        for (String[] wrong : new String[][]{{"abc12", "abc12"}, {"abc123", "abc124"}, {"abc_123", "abc_123"}}) {
            type(reset, R.id.password_new, wrong[0]);
            type(reset, R.id.password_new_again, wrong[1]);
            reset.findViewById(R.id.submitBtn).performClick();
        }
        // Zero calls to user.resetpswbycode shows all three pairs were stopped on the device
        // before any request.
        assertEquals(0, server.requests("user.resetpswbycode"));
        type(reset, R.id.password_new, "abc123");
        type(reset, R.id.password_new_again, "abc123");
        reset.findViewById(R.id.submitBtn).performClick();
        // The reset screen finishes only after the server accepts the new password.
        Backend.await(reset::isFinishing);

        // Logging in with the new password proves the reset reached the account.
        login("13800000000", "abc123");
        Backend.await(UserSession.getInstance()::isLoggedIn);
    }

    @Test
    public void theSimPhoneIsFilledInAndItsCodeCanBeAskedForAtOnce() {
        // Grants READ_PHONE_STATE and sets the SIM's line number with a +86 prefix. The screen
        // must show the 11 digits without the prefix and enable the send button at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800000000");
        GetVertifyCodeActivity verify = Robolectric.buildActivity(GetVertifyCodeActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) verify.findViewById(R.id.phone_num)).getText().toString());
        assertTrue(verify.findViewById(R.id.send_msg).isEnabled());
    }

    @Test
    public void phoneIsBoundToTheLoggedInUser() throws Exception {
        // Binding needs a logged-in user, so the test logs in first.
        login("13800000000", "123456");
        Backend.await(UserSession.getInstance()::isLoggedIn);
        // The from=bind extra makes GetVertifyCodeActivity bind the phone to the current user
        // rather than reset a password.
        Intent bind = new Intent().putExtra("from", "bind");
        GetVertifyCodeActivity verify = Robolectric.buildActivity(GetVertifyCodeActivity.class, bind).setup().get();
        sendCode(verify, R.id.send_msg, "13900000009");
        type(verify, R.id.vertifi_code, UserApis.smsCode(server, "13900000009"));
        verify.findViewById(R.id.next).performClick();

        Backend.await(verify::isFinishing);
        assertEquals("13900000009", UserSession.getInstance().getUserInfo().getData().getPhone());
        // Logging out and back in with the new phone and the old password shows the binding
        // changed the account's phone, not just the cached user info.
        UserSession.getInstance().clear();
        login("13900000009", "123456");
        Backend.await(UserSession.getInstance()::isLoggedIn);
    }

    @Test
    public void unboundThirdPartyAccountRegistersThenLogsInAtOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stub answers this QQ login with no bound account, so LoginActivity starts
        // RegisterActivity. Completing it with the registered phone binds the QQ account to user
        // 10001.
        login.qqLogin(null);
        RegisterActivity register = nextWithCode(next(login, RegisterActivity.class), "13800000000");
        confirmUser();
        Backend.await(register::isFinishing);
        assertEquals("10001", UserSession.getInstance().getUserId());

        // Second run: the QQ account is now bound, so the same call logs in directly and closes
        // the login screen.
        UserSession.getInstance().clear();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.qqLogin(null);
        Backend.await(UserSession.getInstance()::isLoggedIn);
        assertEquals("10001", UserSession.getInstance().getUserId());
        assertTrue(login.isFinishing());
    }

    /**
     * Builds a fresh login screen, types both fields and clicks login without waiting. Every
     * caller waits on the toast or session itself.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_num, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Sends a code to the phone from the register screen, types it in, agrees and goes on. */
    private RegisterActivity nextWithCode(RegisterActivity register, String phone) throws Exception {
        // The agreement box is ticked after the code is typed and before next_step, the order the
        // register screen is driven in here.
        sendCode(register, R.id.verfi_btn, phone);
        type(register, R.id.verify_code, UserApis.smsCode(server, phone));
        register.findViewById(R.id.choice_agreement).performClick();
        register.findViewById(R.id.next_step).performClick();
        return register;
    }

    /** Confirms the account that the dialog shows. */
    private static void confirmUser() throws Exception {
        // The dialog appears only after the server replies, so the test waits for it before
        // clicking its login button.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof UserConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
    }

    /**
     * The send button's id differs per screen (verfi_btn on register, send_msg on verify), so the
     * caller passes it. The wait matches only the start of the sent toast.
     */
    private void sendCode(Activity activity, int button, String phone) throws Exception {
        type(activity, R.id.phone_num, phone);
        activity.findViewById(button).performClick();
        // String.valueOf turns a missing toast into the text "null", so polling before any toast
        // does not throw.
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
    }

    /**
     * The cast assumes the id names an EditText; any other view type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity that this one started, once started, built with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        // A one-element array lets the lambda keep the intent it pops. getNextStartedActivity
        // removes the intent, so it can't be fetched a second time.
        Intent[] started = new Intent[1];
        Backend.await(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        // The class is checked before the screen is built, so a wrong screen fails here rather
        // than in setup.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // Building with the started intent carries its extras into the next screen.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }
}
