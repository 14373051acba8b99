/*
 * Stand-in for the Getui push SDK's GTServiceManager (a push service, not rebuilt here; no
 * registry serves it): the host service's calls are taken and nothing runs.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GTServiceManager {

    private static final GTServiceManager instance = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return instance;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate(Service service) {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public int onStartCommand(Service service, Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
}
