/*
 * Runs MainActivity against the backend with platform 1 set before each test. The tests cover the
 * push consent dialog, the agreement version, lazy tab pages, remote module flags, the unread
 * mark, the drawer's switch to Steam, and the double-back exit. current idles the main looper and
 * returns the first visible fragment that is not a dialog. The remote-config test must write its
 * preferences and call UcmManager.init before the activity is built.
 */
package com.torlavio.youxitang.home;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.common.UcmManager;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.news.NewsFragment;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.push.GetuiPushService;
import com.torlavio.youxitang.widget.TipsRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.security.Permission;

import skin.support.SkinCompatManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
    }

    /**
     * The main screen asks once about push (allowing starts it), keeps the agreement version it
     * fetches, and makes each tab's page on its first selection only.
     */
    @Test
    public void mainScreenAsksForPushAndMakesEachTabOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The push question is the DialogFragment tagged "dialogFragment"; its right button allows
        // push.
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ask.getView().findViewById(R.id.dialog_button_right).performClick();
        // Allowing stores push_msg_is_allow and starts GetuiPushService.
        assertTrue(PreferenceHelper.getBoolean("push_msg_is_allow", false));
        assertEquals(GetuiPushService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The agreement version comes from the backend, so it is awaited rather than asserted at
        // once.
        Backend.await(() -> PreferenceHelper.getLong("agreement_version", 0) == 2);

        // The same home instance after switching away and back shows tab pages are made once and
        // then reused.
        Fragment home = current(main);
        main.findViewById(R.id.news_radio).performClick();
        assertTrue(current(main) instanceof NewsFragment);
        main.findViewById(R.id.home_radio).performClick();
        assertSame(home, current(main));
    }

    /** The remote config hides the recommend, discover and library tabs on mobile only. */
    @Test
    public void moduleFlagsHideTabsOnMobileOnly() {
        // Stored config with three modules set to "0"; UcmManager.init is called next so the
        // activity sees it when built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ucm_by_app_version", 1)
                .putString("UCM", "{\"version\":\"9\",\"config\":{\"g_module_recommend\":\"0\",\"g_module_discover\":\"0\",\"g_module_game_library\":\"0\"}}").commit();
        UcmManager.getInstance().init();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        // The first three radio children are the recommend, discover and library tabs, all gone on
        // platform 1, leaving news checked.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, tabs.getChildAt(i).getVisibility());
        }
        assertEquals(R.id.news_radio, tabs.getCheckedRadioButtonId());

        // With platform 2 the same config leaves all three tabs visible.
        UserSession.getInstance().setPlatform(2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = main.findViewById(R.id.radio_group);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, tabs.getChildAt(i).getVisibility());
        }
    }

    /** Unread messages mark the user tab; logging out clears the mark. */
    @Test
    public void unreadMessagesMarkTheUserTabUntilLogout() throws Exception {
        // A logged-in user is needed for the unread count to be fetched and the mark awaited.
        Backend.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TipsRadioButton user = main.findViewById(R.id.user_radio);
        Backend.await(user::isShowTips);

        // Clearing the session and posting LoginData on RxBus must clear the mark right away, as
        // no await follows.
        UserSession.getInstance().clear();
        RxBus.INSTANCE.post(new LoginData());
        assertFalse(user.isShowTips());
    }

    /** The drawer's switch moves to Steam: platform, skin and freshly made tabs, then it closes. */
    @Test
    public void drawerSwitchesToSteamAndRebuildsTheTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = current(main);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        drawer.openDrawer(Gravity.START);
        // Choosing app_steam and then enter_view performs the switch.
        main.findViewById(R.id.app_steam).performClick();
        main.findViewById(R.id.enter_view).performClick();
        assertEquals(2, UserSession.getInstance().getPlatform());
        assertEquals("steam", SkinCompatManager.getInstance().getCurSkinName());
        // A new HomeFragment instance, not the earlier one, shows the tabs were rebuilt.
        assertTrue(current(main) instanceof HomeFragment);
        assertNotSame(home, current(main));
        // A second of idle time lets the drawer finish closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    /** One back only warns; a second within two seconds leaves the app. */
    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // The first back only shows the 再按一次退出程序 toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // This security manager turns System.exit into a SecurityException carrying the status, so
        // the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException exit) {
            // Exit status must be 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The earlier security manager is restored whether or not exit was called.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
    }

    private static Fragment current(MainActivity main) {
        // Idling first runs pending fragment transactions, so the visible fragment is up to date.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The push dialog is visible too, so dialogs are skipped to find the tab page.
            if (fragment.isVisible() && !(fragment instanceof DialogFragment)) {
                return fragment;
            }
        }
        return null;
    }
}
