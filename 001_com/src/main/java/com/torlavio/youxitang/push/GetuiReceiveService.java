/*
 * Receives the Getui SDK callbacks that PushInitializer routes here with
 * registerPushIntentService. Every callback except the two notification ones stores its Context in
 * lastContext. The client id is saved to the private "GeTui" SharedPreferences under "cid".
 * Transparent message payloads are decoded to text and handed to PushMessageHandler.handleMessage,
 * which parses the JSON and either posts an unread tip or shows a notification.
 */
package com.torlavio.youxitang.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiReceiveService extends GTIntentService {
    /**
     * Holds the Context from the latest callback. onReceiveMessageData sets it just before passing
     * it on, so the handler always gets the current one.
     */
    private Context lastContext;
    public GetuiReceiveService() {
    	Log.e("GTIntentService", "GetuiReceiveService()");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + pid);
        lastContext = context;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        lastContext = context;
        Log.e("GTIntentService", "cid onReceiveClientId -> clientid = " + clientid);
        
        SharedPreferences pref = getSharedPreferences("GeTui", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("cid", clientid);
        // commit writes synchronously, so "cid" is stored before this callback returns; a later
        // client id overwrites it.
        editor.commit();
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        lastContext = context;
        
        if(msg == null) {
        	Log.e("GTIntentService", "onReceiveMessageData -> msg = null");
        } else { 
            byte[] payload = msg.getPayload(); 
            if (payload != null) {
            	// The payload is decoded with the platform default charset. A null message or null
            	// payload is dropped without reaching the handler.
            	String json = new String(payload);
                PushMessageHandler.handleMessage(lastContext, json);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        lastContext = context;
        Log.e("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        lastContext = context;
        // cmdMessage is dereferenced here, so a null value would throw.
        Log.e("GTIntentService", "onReceiveCommandResult -> cmdMessage = " + cmdMessage.toString());
    }

    /**
     * These callbacks do nothing. The only notifications raised in these files come from
     * PushMessageHandler.showNotification.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    	
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    	
    }
}
