/*
 * Robolectric tests of UcmManager start-up against the stub backend, with a config seeded into
 * default shared preferences under "UCM". The tests expect the backend's config to replace a
 * cached version "2" and leave a cached version "5" in place.
 */
package com.evvenix.common;

import android.preference.PreferenceManager;

import com.torlavio.youxitang.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UcmManagerTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @Test
    public void takesNewerRemoteConfig() throws Exception {
        cacheConfig("2", "0");
        UcmManager ucm = UcmManager.getInstance();
        ucm.init();

        // Polling is needed because the remote config arrives asynchronously; the discover flag
        // changing from the cached "0" to "1" shows the remote config was applied.
        Backend.await(() -> "1".equals(ucm.getConfig(UcmManager.CONFIG_SHOW_DISCOVER)));
        assertEquals("all", ucm.getConfig(UcmManager.CONFIG_SHOW_SWITCH_PLATFORM));
    }

    @Test
    public void keepsItsOwnWhenRemoteIsNotNewer() throws Exception {
        cacheConfig("5", "0");
        UcmManager ucm = UcmManager.getInstance();
        ucm.init();

        // Nothing visible changes in this case, so the test waits for the single compare-version
        // request and then checks the cached flag survived.
        Backend.await(() -> server.requests("ucm.compareversion") == 1);
        assertEquals("0", ucm.getConfig(UcmManager.CONFIG_SHOW_DISCOVER));
    }

    /** The config an earlier launch kept, with its version and discover flag. */
    private void cacheConfig(String version, String discover) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UCM", "{\"version\":\"" + version + "\",\"config\":{\"g_module_discover\":\"" + discover + "\"}}")
                .putInt("ucm_by_app_version", 1).commit();
    }
}
