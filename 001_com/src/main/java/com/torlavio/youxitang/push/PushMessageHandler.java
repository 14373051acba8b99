/*
 * Parses the JSON push payloads that GetuiReceiveService passes in. An unread-count message posts
 * a TipsData on RxBus. Every other message becomes a system notification whose tap broadcast
 * reaches GeTuiNotificationReceiver, which calls NotificationLauncher.launchTarget with the same
 * type, platform and id.
 */
package com.torlavio.youxitang.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.push.entity.TipsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理类：解析推送的json消息，type 为 "8" 时更新未读提示，否则显示通知。
 */
public class PushMessageHandler {
    public static void handleMessage(Context context, String msg) {
    	String json = new String(msg);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// type and platform are required for every message. If either is missing, the
			// JSONException is caught below and the message is dropped.
			String type = jsonObj.getString("type");
			int platform = jsonObj.getInt("platform");

			// "8".endsWith(type) is also true for an empty type, so "" is treated as an
			// unread-count message.
			if ("8".endsWith(type)) {
				// 处理用户消息推送数据
				int myPlatform = UserSession.getInstance().getPlatform();
				if(myPlatform == platform) {
					int count = jsonObj.getInt("unread_count");
					// A count of zero or less posts nothing.
					if(count > 0) {
						TipsData data = new com.torlavio.youxitang.push.entity.TipsData();
						data.setType("1");
						data.setHavaUnread(true);
						RxBus.INSTANCE.post(data);
					}
				}
			} else {
				// 处理系统推送notification
				handleJsonPayload(context, jsonObj, type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    private static void showNotification(Context context, String type, String title, String content, String id, int platform) {
        title = TextUtils.isEmpty(title) ? " " : title;
        content = TextUtils.isEmpty(content) ? " " : content;
        Intent intent = new Intent(context, GeTuiNotificationReceiver.class);
        intent.putExtra("getui_id", id);
        intent.putExtra("getui_type", type);
        intent.putExtra("getui_plateform", platform);
        intent.putExtra("getui_pkg_name", context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // overwritten by the newest push's id, type and platform.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 2 makes each push replace the previous notification rather than add
        // another.
        nm.notify(2, builder.build());
    }

    private static void handleJsonPayload(Context context, JSONObject jsonObj, String type) {
        String title = null;
        try {
            // Each field is read in its own try, so a missing key leaves only that value at its
            // default.
            title = jsonObj.getString("title");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        String content = null;
        try {
            content = jsonObj.getString("content");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        // The message is dropped only when both title and content are missing or empty; either one
        // is enough to show it.
        if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
        	return;
        }

        try {
            jsonObj.getString("data");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        String id = null;
        try {
            id = jsonObj.getString("id");
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // handleMessage has already read platform from this same object, so this read does not
        // fall back to 0 for messages coming from there.
        int platform = 0;
        try {
            platform = jsonObj.getInt("platform");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        showNotification(context, type, title, content, id, platform);
    }
}
