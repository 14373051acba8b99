/*
 * Shared push helpers used by PushInitializer. They detect the vendor from Build.MANUFACTURER,
 * read MiPush credentials from the manifest meta-data, test whether the caller runs in the main
 * process, and bind or unbind a user alias on the channel the vendor implies. That channel is
 * MiPush for Xiaomi, a server report of deviceToken for Huawei, and Getui otherwise. deviceToken
 * is shared static state. It must be set before a Huawei bind or unbind, or an empty token is
 * sent.
 */
package com.torlavio.youxitang.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.home.ZybApplication;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

public class PushVendorHelper {
    protected static String romEmui = "sys_emui";
    protected static String romMiui = "sys_miui";
    protected static String romFlyme = "sys_flyme";

    protected static String miuiVersionCodeProp = "ro.miui.ui.version.code";
    protected static String miuiVersionNameProp = "ro.miui.ui.version.name";
    protected static String miuiStorageProp = "ro.miui.internal.storage";
    protected static String hwEmuiApiLevelProp = "ro.build.hw_emui_api_level";
    protected static String emuiVersionProp = "ro.build.version.emui";
    protected static String hwSystemVersionProp = "ro.confg.hw_systemversion";

    /**
     * This is sent as params[device_token] by both report methods.
     */
    public static String deviceToken = "";
    
    public static String getXiaomiAppId() {
    	String appid = "";
    	try {
			// The meta-data value is split on "_" and the second piece is kept, so "id_12345"
			// yields "12345". A value with no underscore throws inside the try and is returned
			// unsplit. Missing meta-data leaves "".
			appid = ZybApplication.instance.getApplicationContext().getPackageManager().getApplicationInfo(
					ZybApplication.instance.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("XIAOMI_APP_ID");
			if(!TextUtils.isEmpty(appid)) {
				String[] idstr = appid.split("_");
				appid = idstr[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return appid;
    }

    public static String getXiaomiAppKey() {
    	String appkey = "";
    	try {
    		// Same parsing and fallbacks as getXiaomiAppId, applied to XIAOMI_APP_KEY.
    		appkey = ZybApplication.instance.getPackageManager().getApplicationInfo(
    				ZybApplication.instance.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("XIAOMI_APP_KEY");
			if(!TextUtils.isEmpty(appkey)) {
				String[] keystr = appkey.split("_");
				appkey = keystr[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return appkey;
    }

    protected static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both pid and name must match, so a process whose name carries a ":" suffix gets
            // false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getRomType() {
        String rom = "";
        try {
            // Only the manufacturer string is checked. Every other brand gets "", which sends
            // callers to the Getui branch. A null MANUFACTURER is caught and also gives "".
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                rom = romMiui;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                rom = romEmui;
            }
        } catch (final Exception e) {
        	e.printStackTrace();
        }
        return rom;
    }

    public static void bindAlias2(Context context, String alias) {
        if (romMiui.equals(getRomType())) {
            MiPushClient.setAlias(context, alias, null);
        } else if (romEmui.equals(getRomType())) {
            // On Huawei the alias argument is not used; the stored deviceToken is reported with
            // status 1.
            reportTokenRegister(deviceToken);
        } else {
            PushManager.getInstance().bindAlias(context, alias);
        }
    }

    public static void unbindAlias(Context context, String alias) {
        if (romMiui.equals(getRomType())) {
            MiPushClient.unsetAlias(context, alias, null);
        } else if (romEmui.equals(getRomType())) {
        	// Here the alias is sent as params[userId], together with deviceToken and status 0.
        	reportTokenUnregister(alias);
        } else {
            PushManager.getInstance().unBindAlias(context, alias, true);
        }
    }

    public static void reportTokenRegister(String token) {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("params[status]", "1");
    	params.put("params[device_token]", token);
    	// The request goes to ApiConfig.serverPublish under hwpushreport.reporttoken. Both
    	// callbacks are empty, so success or failure has no effect on the caller.
    	HttpManager.getInstance().newRequest().setApiName("hwpushreport.reporttoken")
    		.addParams(params).setUrl(ApiConfig.serverPublish).execute(new StringCallback() {

				@Override
				public void onText(int statusCode, String content) {
					
				}

				@Override
				public void onFailure(int statusCode, String errMsg) {
					
				}
        });
    }

    public static void reportTokenUnregister(String alias) {
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("params[status]", "0");
    	params.put("params[device_token]", deviceToken);
    	params.put("params[userId]", alias);
    	HttpManager.getInstance().newRequest().setApiName("hwpushreport.reporttoken")
    		.addParams(params).setUrl(ApiConfig.serverPublish).execute(new StringCallback() {

				@Override
				public void onText(int statusCode, String content) {
					
				}

				@Override
				public void onFailure(int statusCode, String errMsg) {
					
				}
        });
    }
}
