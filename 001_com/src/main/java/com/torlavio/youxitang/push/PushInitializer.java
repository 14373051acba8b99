/*
 * Starts one push channel, chosen by device manufacturer and remote config. On Xiaomi devices
 * MiPush is registered and the logged-in user id is set as alias. On Huawei a token is requested
 * from the Huawei agent. On other devices the "g_push_default" value from UcmManager picks Getui
 * when it is empty or "0", and MiPush when it is "1". Each of those two paths first shuts down the
 * other SDK. Any other config value starts neither SDK.
 */
package com.torlavio.youxitang.push;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.base.UserSession;
import com.evvenix.common.UcmManager;
import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitializer extends PushVendorHelper {
    private static String TAG = "PushInitHelper";
    private static String defaultPushConfigKey = "g_push_default"; 
    private static String modeGetui = "0"; //推送默认模式-个推
    private static String modeMiPush = "1"; //推送模式-小米

    public static void initPush(Context context) {
        if (romMiui.equals(getRomType())) {
            //如果是miui，采用小米推送
            if (isMainProcess(context)) {
                // Registration happens only from the main process, so other processes of the app
                // that call initPush do not register again.
                MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
            }
            String userId = UserSession.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // The alias ties this device to the user id for targeted pushes; it is skipped
                // when no user is logged in.
                MiPushClient.setAlias(context, userId, null);
            }
        } else if (romEmui.equals(getRomType())) {
        	//华为sdk 初始化
        	PushManager.requestToken(context  );  		
        	// Token delivery and messages then come back through the Huawei agent, not through the
        	// classes in this package.
        	PushManager.enableReceiveNormalMsg(context, true);
        } else {
            //个推，根据配置加载小米或者个推
        	
            String cfg = UcmManager.getInstance().getConfig( defaultPushConfigKey );
            if(TextUtils.isEmpty(cfg)) {
            	MiPushClient.unregisterPush(context);
            	com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
                // This routes SDK callbacks to GetuiReceiveService, which forwards message
                // payloads to PushMessageHandler.
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiReceiveService.class);
            } else {
            	if(cfg.equals(modeGetui)) {
            		MiPushClient.unregisterPush(context);
            		com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
            		com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, GetuiReceiveService.class);
            	} else if(cfg.equals(modeMiPush)) {
                    // Getui is stopped before MiPush starts, so only one channel is active.
                    com.igexin.sdk.PushManager.getInstance().stopService(context);
                    if (isMainProcess(context)) {
                        MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
                    }
                    String userId = UserSession.getInstance().getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        MiPushClient.setAlias(context, userId, null);
                    }
            	}
            }
        }
    }
}
