/*
 * Robolectric tests that drive ShareAppActivity by clicks and WXEntryActivity by launch intents,
 * then check the toast, clipboard, finishing state and started activity each one leaves. setup()
 * takes each activity through create, start and resume, so its views and listeners exist before
 * the first click.
 */
package com.torlavio.youxitang.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torlavio.youxitang.FlashActivity;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

    /** A platform share reports its result; copying puts the app's link on the clipboard. */
    @Test
    public void sharesTheAppAndCopiesItsLink() {
        ShareAppActivity activity = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        activity.findViewById(R.id.wechat_moments_layout).performClick();
        // The share result reaches its listener through a post to the main looper, so the looper
        // is run before the toast is read; without this the result toast would not have been shown
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the game_share_url string resource exactly.
        assertEquals(activity.getString(R.string.game_share_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** WeChat's app message shows its extra text; a request from WeChat brings the app up. */
    @Test
    public void wechatMessagesShowTextAndOpenTheApp() {
        // Command type 4 asks the app to show a message, and the extInfo extra is the text the
        // toast is expected to show.
        Intent show = new Intent().putExtra("_wxapi_command_type", 4).putExtra("_wxappextendobject_extInfo", "来自微信");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, show).setup().get();
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Command type 3 carries no extra text; the activity is expected to answer it by starting
        // FlashActivity.
        activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("_wxapi_command_type", 3)).setup().get();
        // getNextStartedActivity returns the earliest intent this activity started that has not
        // yet been read.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
    }
}
