/*
 * Robolectric tests of the splash screen's consent flow. FlashActivity shows a dialog fragment
 * tagged "dialogFragment", its buttons store agreement state through AgreementPrefs and
 * PreferenceHelper, and the splash then starts ChooseGameActivity or MainActivity and finishes.
 * Backend.start resets the stub server and the app's endpoints before each test.
 */
package com.torlavio.youxitang;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.preference.AgreementPrefs;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.home.game.GameListManager;
import com.torlavio.youxitang.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skin.support.SkinCompatManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * A fresh install asks for consent with both links in the policy text; agreeing stores it and
     * the first launch time, then the platform is chosen and the main screen follows in its skin.
     */
    @Test
    public void freshInstallAsksConsentThenPlatformThenMain() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        View dialog = dialogView(flash);
        TextView policy = dialog.findViewById(R.id.dialog_description);
        // Exactly two ClickableSpans must be present, one for each link the policy text carries.
        assertEquals(2, ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class).length);

        dialog.findViewById(R.id.dialog_button_right).performClick();
        assertTrue(AgreementPrefs.isAgreementAccepted(flash));
        // Any positive value passes, since the test only checks that a first launch time was
        // stored on agreeing.
        assertTrue(PrefsUtil.getFirstTime(flash) > 0);
        Intent next = started(flash);
        assertEquals(ChooseGameActivity.class.getName(), next.getComponent().getClassName());

        ChooseGameActivity choose = Robolectric.buildActivity(ChooseGameActivity.class, next).setup().get();
        choose.findViewById(R.id.app_steam).performClick();
        // Picking Steam must reveal the confirm button before it can be clicked.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.confirm).getVisibility());
        choose.findViewById(R.id.confirm).performClick();
        // Platform 2 is Steam, matching the "steam" skin name checked next.
        assertEquals(2, UserSession.getInstance().getPlatform());
        assertEquals("steam", SkinCompatManager.getInstance().getCurSkinName());
        assertEquals(MainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        // The cards asked for at the splash were mobile games; the choice deals Steam's.
        Backend.await(() -> GameListManager.getInstance().hasDiscoverList()
                && "地牢传说".equals(GameListManager.getInstance().getDetail().getData().getDiscover_list().get(0).getGame_name()));
    }

    /**
     * Browsing only enters without consent; once agreed, a newer agreement version asks again and
     * its button accepts that version, while an accepted one enters at once.
     */
    @Test
    public void consentAndAgreementVersions() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // The left button is the browse-only choice, so consent must stay unaccepted while the
        // splash still moves on.
        dialogView(flash).findViewById(R.id.dialog_button_left).performClick();
        assertFalse(AgreementPrefs.isAgreementAccepted(flash));
        // The started intent is not checked here; the call only waits for the splash to finish.
        started(flash);

        // These values set up a returning user who has consented, is on platform 1, and has
        // accepted agreement version 1 while version 2 is current, which must bring up the update
        // dialog.
        AgreementPrefs.setAgreementAccepted(flash, true);
        UserSession.getInstance().setPlatform(1);
        PreferenceHelper.put("accepted_agreement_version", 1L);
        PreferenceHelper.put("agreement_version", 2L);
        PreferenceHelper.put("agreement_title", "隐私政策更新");
        flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        View dialog = dialogView(flash);
        assertEquals("隐私政策更新", ((TextView) dialog.findViewById(R.id.dialog_text_title)).getText().toString());
        // Closing the update dialog counts as accepting it, so the accepted version must rise to
        // 2.
        dialog.findViewById(R.id.dialog_btn_close).performClick();
        assertEquals(2L, PreferenceHelper.getLong("accepted_agreement_version", 0));
        assertEquals(MainActivity.class.getName(), started(flash).getComponent().getClassName());

        // With the accepted and current versions now equal, no dialog fragment is added and the
        // splash goes straight to MainActivity.
        flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        assertNull(flash.getSupportFragmentManager().findFragmentByTag("dialogFragment"));
        assertEquals(MainActivity.class.getName(), started(flash).getComponent().getClassName());
    }

    private static View dialogView(FlashActivity flash) {
        DialogFragment dialog = (DialogFragment) flash.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        return dialog.getView();
    }

    /** The splash waits a second on its own thread, then starts the next screen and finishes. */
    private static Intent started(FlashActivity flash) throws Exception {
        // Robolectric runs no main-thread work by itself, so the looper is driven until the splash
        // finishes. getNextStartedActivity then returns the intent it started and consumes it.
        Backend.await(flash::isFinishing);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
