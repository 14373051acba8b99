package com.torlavio.youxitang;

import android.os.Looper;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.sign.ServerTimeSync;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests: started once on a free port, with the app pointed at it and its
 * state back at the seed data for each test.
 */
public final class Backend {

    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(new File("stubs/server")).start(0);
        }
        server.reset();
        // Each test is the app in a new process: its event bus holds no screen of an earlier test,
        // whose answers could otherwise lay out a dead window while Robolectric sets the next one up.
        org.robolectric.util.ReflectionHelpers.setField(com.evvenix.base.RxBus.INSTANCE, "bus", io.reactivex.subjects.PublishSubject.create().toSerialized());
        ServerTimeSync.updateOffset(null, System.currentTimeMillis() / 1000);
        ApiConfig.ucmPublish = ApiConfig.serverPublish = ApiConfig.zybPublish = ApiConfig.uploadPublish = ApiConfig.userPublish = server.url();
        return server;
    }

    /**
     * Runs the services the manifest declares in this process, as a phone would, and hands their
     * binders to the app's bindService calls (Robolectric binds none by itself).
     */
    public static void runServices() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        for (android.content.pm.ServiceInfo service : info.services == null ? new android.content.pm.ServiceInfo[0] : info.services) {
            Class<? extends android.app.Service> cls = Class.forName(service.name).asSubclass(android.app.Service.class);
            android.content.ComponentName name = new android.content.ComponentName(app, cls);
            android.app.Service running = org.robolectric.Robolectric.buildService(cls).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(name, running.onBind(new android.content.Intent().setComponent(name)));
        }
    }

    /** Logs the seed user in. */
    public static void logIn() {
        logIn(null);
    }

    /** The same, with the account's phone in the session where a screen reads it (settings, log-off). */
    public static void logIn(String phone) {
        com.evvenix.base.UserSession.getInstance().saveUserInfo(com.evvenix.net.GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"7f3c2a9e10001\",\"nickname\":\"游戏堂玩家\""
                        + (phone == null ? "" : ",\"phone\":\"" + phone + "\"") + "}}",
                com.evvenix.base.entity.UserInfoBean.class));
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean());
    }
}
