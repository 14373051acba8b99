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
        ServerTimeSync.updateOffset(null, System.currentTimeMillis() / 1000);
        ApiConfig.ucmPublish = ApiConfig.serverPublish = ApiConfig.zybPublish = ApiConfig.uploadPublish = ApiConfig.userPublish = server.url();
        return server;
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
