/*
 * Handles the broadcast sent when a notification built by PushMessageHandler.showNotification is
 * tapped, and passes its type, platform and id extras to NotificationLauncher.launchTarget.
 */
package com.torlavio.youxitang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GeTuiNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	String pkgName = intent.getStringExtra("getui_pkg_name");
    	String id = intent.getStringExtra("getui_id");
    	String type = intent.getStringExtra("getui_type");
    	String data = intent.getStringExtra("getui_data");
    	// The key spelling must match the extra written in showNotification; if it is absent,
    	// platform is 0.
    	int platform = intent.getIntExtra("getui_plateform", 0);
    	
    	Log.e("GTIntentService", "GeTuiNotificationReceiver type:" + type);
    	NotificationLauncher.launchTarget(context, type, platform, id);
    }
}
