/*
 * Turns a tapped push into activity launches. launchTarget compares the push's platform with the
 * session's platform. On a match, type "7", "1" or "2" selects the news, game or collection detail
 * screen, and the id is passed as an extra. If the app's process is running, MainActivity is
 * started with the detail screen stacked above it. Otherwise the package's launch intent is
 * retargeted at the detail screen. On a platform mismatch, only MainActivity or the launch
 * activity is started. handleNotificationPayload does the same work from a JSON string.
 */
package com.torlavio.youxitang.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.news.view.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLauncher {
	public static void handleNotificationPayload(Context context, String msg) {
		String json = new String(msg);
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A missing type, platform or id key, or a non-numeric platform, throws JSONException;
			// it is caught and nothing is launched.
			launchTarget(context, jsonObj.getString("type"), jsonObj.getInt("platform"), jsonObj.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * start the notification link activity.
	 * 
	 * @param context
	 */
	public static void launchTarget(Context context, String type, int platform, String id) {
		// A push meant for a different platform value never reaches its detail screen, only the
		// app's entry screen.
		int myPlatform = UserSession.getInstance().getPlatform();
		if(myPlatform == platform) {
			if (isAppAlive(context, "com.torlavio.youxitang")) {
				Intent mainIntent = new Intent(context, MainActivity.class);
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				Intent intentAim = new Intent();
				intentAim.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // List order becomes back stack order. MainActivity sits below the detail screen,
	            // so pressing back from the detail screen returns to it.
	            List<Intent> list = new ArrayList<Intent>();
	            list.add(mainIntent);
	            if ("7".equals(type)) {
	            	intentAim.setClass(context, NewsDetailActivity.class);
	            	intentAim.putExtra("news_id", id);
	            } else if("1".endsWith(type)) {
		        	intentAim.setClass(context, GameDetailActivity.class);
		        	intentAim.putExtra("game_id", id);
		        } else if("2".endsWith(type)) {
		        	intentAim.setClass(context, CollectionDetailActivity.class);
		        	intentAim.putExtra("id", id);
		        }
	            // A type other than "7", "1" or "2" leaves intentAim with no class set, so only MainActivity is started.
	            if (intentAim.getComponent() != null) {
	            	list.add(intentAim);
	            }
	            
	            // The array is sized for the intents added above.
	            context.startActivities(list.toArray(new Intent[list.size()]));
	        } else {
	        	// setClass replaces the launcher component but keeps the flags, so for example
	        	// type "1" with id "42" opens GameDetailActivity directly with game_id "42". Any
	        	// other type starts the launcher activity.
	        	Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		        // NEW_TASK is required because the caller may pass a non-Activity context, such as
		        // the receiver's.
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        if ("7".equals(type)) {
		        	intent.setClass(context, NewsDetailActivity.class);
		        	intent.putExtra("news_id", id);
		        } else if("1".endsWith(type)) {
		        	intent.setClass(context, GameDetailActivity.class);
		        	intent.putExtra("game_id", id);
		        } else if("2".endsWith(type)) {
		        	intent.setClass(context, CollectionDetailActivity.class);
		        	intent.putExtra("id", id);
		        }
		        context.startActivity(intent);
	        }
		} else {
			if (isAppAlive(context, "com.torlavio.youxitang")) {
				Intent mainIntent = new Intent(context, MainActivity.class);
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            List<Intent> list = new ArrayList<Intent>();
	            list.add(mainIntent);
	            // The array length of 1 matches the single MainActivity intent in the list.
	            context.startActivities(list.toArray(new Intent[1]));
			} else {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		        context.startActivity(intent);
			}
		}
    }

	/**
	 * check if app is alive
	 * 
	 * @param context
	 * @param packageName
	 * @return true if a process with this name is running
	 */
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The match is on the exact process name, so a process named with a ":" suffix does not
		// count as the app being alive.
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		for (int i = 0; i < processInfos.size(); i++) {
			if (processInfos.get(i).processName.equals(packageName)) {
				Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
				return true;
			}
		}
		Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
		return false;
	}
}
