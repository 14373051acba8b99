/*
 * Hosts the Getui SDK's service: each lifecycle callback is logged and then forwarded to the
 * GTServiceManager singleton. PushInitializer passes this class to the Getui PushManager's
 * initialize call.
 */
package com.torlavio.youxitang.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.GTServiceManager;

public class GetuiPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("GetuiPushService", "GetuiPushService onBind");
		// The binder comes from GTServiceManager, so any client that binds to this service talks
		// to the SDK's binder.
		return GTServiceManager.getInstance().onBind(intent);
	}

	@Override
	public void onCreate() {
		Log.e("GetuiPushService", "GetuiPushService onCreate");
		super.onCreate();
		// The Service base setup in super.onCreate runs before the SDK is attached to this
		// instance.
		GTServiceManager.getInstance().onCreate(this);
	}

	@Override
	public void onDestroy() {
		Log.e("GetuiPushService", "GetuiPushService onDestroy");
		super.onDestroy();
		GTServiceManager.getInstance().onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.e("GetuiPushService", "GetuiPushService onLowMemory");
		super.onLowMemory();
		GTServiceManager.getInstance().onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int i, int j) {
		Log.e("GetuiPushService", "GetuiPushService onStartCommand");
		super.onStartCommand(intent, i, j);
		// The base class result is discarded; the restart mode returned is whatever
		// GTServiceManager decides.
		return GTServiceManager.getInstance().onStartCommand(this, intent, i, j);
	}
}
