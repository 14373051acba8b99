/*
 * Receives callbacks from the Xiaomi push SDK and routes them. Pass-through message content goes
 * to PushMessageHandler. A clicked notification's content is merged from a JSON array into one
 * object and handed to NotificationLauncher after a 2000 ms sleep; if it is not such an array, the
 * raw content is sent instead. Command and register results update the instance fields with the
 * latest registration id, alias, topic and accept window. These fields are shared across callbacks
 * on the same receiver instance, and each callback overwrites them without reading them back.
 */
package com.torlavio.youxitang.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlavio.youxitang.push.NotificationLauncher;
import com.torlavio.youxitang.push.PushMessageHandler;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

    private final String logTag = "XiaoMiMessageReceiver";
    /**
     * Set only when a "register" command reports result code 0.
     */
    private String  mRegId;
    private String  mTopic;
    private String  mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    private String  mContent;
    private long mTime = -1L;

    /**
     * Milliseconds the click handler sleeps before dispatching the payload.
     */
    private int delayMillis = 2000;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(logTag, "onReceivePassThroughMessage is called. " + message.toString());
        mContent = message.getContent();
        // Only the first non-empty of topic, alias and user account is recorded; a message
        // carrying both a topic and an alias updates mTopic and leaves mAlias unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mAccount = message.getUserAccount();
        }

        // 转交给推送消息处理类
        PushMessageHandler.handleMessage(context, mContent);
    }

    /**
     * Merges every top-level key of sourceJson into targetJson, and a later source overwrites an
     * earlier one: {"a":1} then {"a":2,"b":3} gives {"a":2,"b":3}. A key that throws is printed
     * and skipped.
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
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(logTag, "onNotificationMessageClicked is called. " + message.toString());

        mContent = message.getContent();

        try {
            //合并数组中各对象的字段
            JSONArray jsonArray = new JSONArray(mContent);
            JSONObject targetJson = new JSONObject();
            for(int i=0; i<jsonArray.length(); i++) {
                copyJsonFields(jsonArray.getJSONObject(i) , targetJson );
            }
            Log.d(logTag, "new JsonObj=" + targetJson.toString());

            //延后2秒
            try {
                // Blocks the thread running this callback for delayMillis; if interrupted, the
                // stack trace is printed and dispatch goes ahead at once.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            NotificationLauncher.handleNotificationPayload(context, targetJson.toString());

        } catch (JSONException e1) {
            // Fallback: the unmerged content is passed through unchanged.
            NotificationLauncher.handleNotificationPayload(context, mContent);
        }


    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(logTag, "onNotificationMessageArrived is called. "
                + message.toString());

        // Records the same fields as the pass-through path but hands nothing on; dispatch happens
        // only when the notification is clicked.
        mContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(logTag, "onCommandResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument is null when the SDK supplies fewer than one or two, so the fields
        // assigned below can become null even on success.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        Log.v(logTag, "onReceiveRegisterResult mRegId. " + cmdArg1);
        // Each branch updates its field only when the result code is 0; any other code leaves the
        // earlier value. The unset branches also store their argument, so mAlias and mTopic hold
        // the last alias or topic named by a successful command.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
            Log.v(logTag, "onReceiveRegisterResult mRegId. " + mRegId);
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // For "accept-time" the first argument is kept as the start and the second as the
                // end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(logTag, "onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Handles only "register"; unlike onCommandResult, it logs mRegId only when the result
        // code is 0.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.v(logTag, "onReceiveRegisterResult mRegId. " + mRegId);
            }
        }
    }

}
