/*
 * Drives the account log-off flow through Robolectric activities against a stub backend that is
 * started and logged in with one phone number before each test. Each step clicks views on the
 * current screen, then `next` takes the intent that screen started and builds the following
 * activity from it, so the screens are checked in the order the app chains them. `phoneStep` is
 * shared by two tests and reads the issued SMS code through the `server` field. The tests cover a
 * full log-off followed by a refused login, a typed code that stops the flow at the phone step,
 * and a held gift that ends the flow at the assets check.
 */
package com.torlavio.youxitang.detail.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.presenter.GiftPresenter;
import com.torlavio.youxitang.detail.view2.GiftDetailView;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
public class LogOffTest {

    /**
     * Kept so `phoneStep` can ask the stub for the SMS code it issued to the test number.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // `phoneStep`'s SMS lookup and the later login attempt use this same number, so all three
        // must stay equal.
        Backend.logIn("13800000000");
    }

    /** The activity that the given one started, built with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // `getNextStartedActivity` removes the intent from the shadow's queue, so each started
        // activity can be taken only once; with none queued it is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails on a class-name mismatch before building, instead of building and testing the
        // wrong screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` runs create, start and resume, so the built screen's views can be clicked at
        // once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Agrees, asks for a code and enters the given one. */
    private LogOffPhoneActivity phoneStep(String code) throws Exception {
        LogOffAgreementActivity agreement = Robolectric.buildActivity(LogOffAgreementActivity.class).setup().get();
        agreement.findViewById(R.id.agreement_choice).performClick();
        agreement.findViewById(R.id.log_off).performClick();
        LogOffPhoneActivity phone = next(agreement, LogOffPhoneActivity.class);
        // The number is shown masked: 13800000000 keeps its first three and last four digits,
        // giving 138****0000.
        assertEquals("138****0000", ((TextView) phone.findViewById(R.id.phone_edit)).getText().toString());
        phone.findViewById(R.id.get_code).performClick();
        // The code arrives asynchronously, so the test waits until the stub has one for this
        // number before typing it.
        Backend.await(() -> UserApis.smsCode(server, "13800000000") != null);
        ((EditText) phone.findViewById(R.id.code_edit)).setText(code == null ? UserApis.smsCode(server, "13800000000") : code);
        // With `code` null the issued code was typed, otherwise the given one, so one helper
        // serves both the success and the wrong-code tests; callers wait for the outcome
        // themselves.
        phone.findViewById(R.id.log_off_next).performClick();
        return phone;
    }

    @Test
    public void accountIsLoggedOffThroughTheFiveStepsAndCannotLogInAgain() throws Exception {
        // Null makes `phoneStep` type the code the stub actually issued.
        LogOffPhoneActivity phone = phoneStep(null);
        // Waiting for the phone screen to finish lets the code check complete before its started
        // activity is read.
        Backend.await(phone::isFinishing);
        LogOffCheckFifthSafeActivity safe = next(phone, LogOffCheckFifthSafeActivity.class);
        TextView safeNext = safe.findViewById(R.id.submitBtn);
        assertEquals("下一步", safeNext.getText().toString());
        safeNext.performClick();
        LogOffCheckPropertyActivity property = next(safe, LogOffCheckPropertyActivity.class);
        TextView propertyNext = property.findViewById(R.id.submitBtn);
        // The label is awaited rather than asserted because it changes after the screen opens.
        Backend.await(() -> "申请注销".equals(propertyNext.getText().toString()));
        propertyNext.performClick();
        LogOffEndActivity end = next(property, LogOffEndActivity.class);
        end.findViewById(R.id.log_off).performClick();
        Backend.await(end::isFinishing);
        // After the last click, the session is gone and the app is sent back to `MainActivity`.
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());

        // A fresh login with the same number must be refused, showing that the account itself was
        // removed and not only signed out.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_num)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongCodeStopsTheLogOff() throws Exception {
        // A fixed code is typed instead of the issued one.
        LogOffPhoneActivity phone = phoneStep("000000");
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The phone screen stays open and starts nothing.
        assertFalse(phone.isFinishing());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    @Test
    public void aHeldGiftCodeStopsTheLogOffAtTheAssetsCheck() throws Exception {
        // Collects the view's callbacks so the test can wait on them in the order they arrive.
        List<String> results = new ArrayList<>();
        GiftPresenter gifts = new GiftPresenter(new GiftDetailView() {
            public void showGifts(List<GiftDetailBean> list) {
                results.add("gifts");
            }

            public void onResult(boolean ok, String message) {
                results.add(ok + " " + message);
            }

            public void showMessage(String message) {
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        });
        // Loads gift 101's detail first; once `showGifts` has run, `loadGifts(0)` follows, and its
        // `onResult` becomes the second entry in `results`.
        gifts.loadGiftDetail("101", true);
        Backend.await(() -> results.contains("gifts"));
        gifts.loadGifts(0);
        Backend.await(() -> results.size() == 2);

        // Opened directly, without the earlier steps, since only the assets check is under test
        // here.
        LogOffCheckPropertyActivity property = Robolectric.buildActivity(LogOffCheckPropertyActivity.class).setup().get();
        TextView next = property.findViewById(R.id.submitBtn);
        // The button is awaited until visible because it appears only after the check has
        // answered.
        Backend.await(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("完成", next.getText().toString());
        LinearLayout rows = property.findViewById(R.id.ll_account_property);
        TextView held = rows.getChildAt(0).findViewById(R.id.tv_status);
        // Row 0 reports the one gift taken above as "1个", in colour `T19_2`.
        assertEquals("1个", held.getText().toString());
        assertEquals(property.getResources().getColor(R.color.T19_2), held.getCurrentTextColor());
        // With a held asset the button finishes the screen and does not go on to the end step.
        next.performClick();
        assertTrue(property.isFinishing());
        assertNull(shadowOf(property).getNextStartedActivity());
    }
}
