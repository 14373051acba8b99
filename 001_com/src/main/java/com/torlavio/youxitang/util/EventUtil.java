/*
 * Sends an analytics event and adds "_steam" to the event id when the stored platform is 2, so
 * "share" becomes "share_steam"; the label passes through unchanged.
 */
package com.torlavio.youxitang.util;

import android.content.Context;

import com.evvenix.base.UserSession;

public class EventUtil {
    
    public static void logEvent(Context context, String eventId, String label) {
        eventId = UserSession.getInstance().getPlatform() == 2 ? eventId + "_steam" : eventId;
        com.umeng.analytics.MobclickAgent.onEvent(context, eventId, label);
    }

}
