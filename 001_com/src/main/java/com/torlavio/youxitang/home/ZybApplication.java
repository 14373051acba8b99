/*
 * Application subclass that prepares global state at startup. It installs MultiDex when the base
 * context is attached. In onCreate it then initialises MobSDK and skins, loads server addresses
 * from an asset, and finally initialises the user session.
 */
package com.torlavio.youxitang.home;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinManager;
import com.evvenix.base.util.FileUtils;
import com.evvenix.net.GsonProvider;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;

import java.util.Map;

public class ZybApplication extends AppContext {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are available before any of their
        // classes load.
        MultiDex.install(base);
    }

    public void loadServerConfig() {
        // Expects a flat JSON object of string keys to string values, read from the assets folder.
        String text = FileUtils.readAssetText(this, "config.json");
        // If the text is null or empty, Gson returns null and the get calls below throw a
        // NullPointerException. A missing key leaves its ApiConfig field null.
        Map<String, String> urls = GsonProvider.getGson().fromJson(text, new TypeToken<Map<String, String>>() {
        }.getType());
        ApiConfig.ucmPublish = urls.get("ucm_publish");
        ApiConfig.serverPublish = urls.get("server_publish");
        ApiConfig.zybPublish = urls.get("zyb_publish");
        ApiConfig.uploadPublish = urls.get("upload_publish");
        ApiConfig.userPublish = urls.get("user_publish");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this, "", "");
        SkinManager.initSkin(this);
        loadServerConfig();

        UserSession.getInstance().init();
    }
}
