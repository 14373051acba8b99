/*
 * Receives events from the vendor push SDK and routes them into the app. A tapped notification has
 * its "pushMsg" JSON array merged into one object, which is handed to NotificationLauncher 2000 ms
 * later on the main thread. Pass-through message bytes go straight to PushMessageHandler. A new
 * token is published to PushVendorHelper.deviceToken, persisted in the "user_tag" preferences and
 * reported. The receiver keeps no per-message state; the only shared state it writes is that
 * static token field and those preferences.
 */
package com.torlavio.youxitang.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.push.NotificationLauncher;
import com.torlavio.youxitang.push.PushMessageHandler;
import com.torlavio.youxitang.push.PushVendorHelper;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiMessagReceiver extends PushEventReceiver {

    private String logTag      = "HuaweiMessagReceiver";
    /**
     * Preference key read and written by saveToken; a token stored under an earlier key would no
     * longer be found.
     */
    private String tokenKey    = "KEY_TOKEN";
    /**
     * Milliseconds between a notification tap and the dispatch of its merged payload.
     */
    private int    delayMillis = 2000;

    /**
     * Stores the token under KEY_TOKEN in the "user_tag" preferences. An empty token is ignored,
     * and a token equal to the stored one skips the write. Any exception is printed and
     * not rethrown.
     */
    private void saveToken(String token) {
        try {
            SharedPreferences settings = ZybApplication.instance.getSharedPreferences("user_tag", 0);
            String oldToken = settings.getString(tokenKey, "");
            if (!TextUtils.isEmpty(token)) {
                if (!TextUtils.isEmpty(oldToken) && token.equals(oldToken)) {
                    return;
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(tokenKey, token);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the caller does not wait on storage.
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies each top-level key of sourceJson into targetJson and overwrites a key already
     * present, so when several objects are merged the last one holding a key wins: merging {"a":1}
     * then {"a":2,"b":3} yields {"a":2,"b":3}. A key whose get or put throws is printed and
     * skipped, and the loop continues.
     */
    public static void copyJsonFields(JSONObject sourceJson, JSONObject targetJson) {
        for (Iterator i = sourceJson.keys(); i.hasNext();) {
            String key = (String) i.next();
            try {
                Object value = sourceJson.get(key);
                targetJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onEvent(final Context context, PushReceiver.Event event, Bundle extras) {
        // Only an opened notification or a button click on one leads to the cancel and dispatch
        // below; every other event is only logged and forwarded.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) ||
                PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing pushNotifyId reads as 0, which is treated as no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
            String content = extras.getString("pushMsg");
            // pushMsg must parse as a JSON array of objects; a bare object, or an element that is
            // not an object, throws JSONException, which is printed, and then nothing is
            // dispatched.
            try {
                //合并数组中各对象的字段
                JSONArray jsonArray = new JSONArray(content);
                // Declared final so the delayed Runnable below can capture it after onEvent has
                // returned.
                final JSONObject targetJson = new JSONObject();
                for(int i=0; i<jsonArray.length(); i++) {
                    copyJsonFields(jsonArray.getJSONObject(i) , targetJson );
                }
                android.util.Log.d(logTag, "new JsonObj=" + targetJson.toString());

                //延后2秒
                // Posted to the main thread after delayMillis (2000 ms), so the calling thread is
                // not blocked while it waits.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationLauncher.handleNotificationPayload(context, targetJson.toString());
                    }
                }, delayMillis);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // Logged for every event type, whether or not it was handled above.
        String tips = "receive extented notification message: " + extras.getString("pushMsg");
        android.util.Log.d(logTag, tips);
        super.onEvent(context, event, extras);
    }

    // 透传消息
    @Override
    public boolean onPushMsg(Context context, byte[] msgBytes, Bundle extras) {
        try {
            // The bytes are decoded as UTF-8 twice, once for this log text and once for the
            // handler; any exception, including one from the handler, is printed and false is
            // still returned.
            String content = "Receive a Push pass-by message： " + new String(msgBytes, "UTF-8");

            // 推送消息
            PushMessageHandler.handleMessage(context, new String(msgBytes, "UTF-8"));
            android.util.Log.d(logTag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 连接状态变化
    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            android.util.Log.d(logTag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Token返回
    @Override
    public void onToken(Context context, String belongId, Bundle extras) {
        // The token arrives in the belongId parameter, while the separate "belongId" entry in
        // extras is read only for logging.
        String content = "get token and belongId successful, token = " + belongId + ",belongId = " + extras
                .getString("belongId");
        // The token is set in the static field first, then saved, then reported, so code reading
        // PushVendorHelper.deviceToken sees it even if persisting fails.
        PushVendorHelper.deviceToken = belongId;
        saveToken(belongId);
        PushVendorHelper.reportTokenRegister(belongId);
        android.util.Log.d(logTag, content);
    }
}
