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

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.copy_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(activity.getString(R.string.game_share_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    /** WeChat's app message shows its extra text; a request from WeChat brings the app up. */
    @Test
    public void wechatMessagesShowTextAndOpenTheApp() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXMediaMessage message = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "来自微信";
        message.mediaObject = extend;
        activity.onShowMessageFromWXReq(message);
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        activity.onGetMessageFromWXReq(message);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), started.getComponent().getClassName());
    }
}
