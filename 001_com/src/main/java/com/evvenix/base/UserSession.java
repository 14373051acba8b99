package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.net.GsonProvider;

/**
 * The user of this device: the logged-in user (kept across launches) and the chosen platform, 0
 * none yet, 1 mobile games, 2 Steam.
 */
public class UserSession {

    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user";
    private static final String KEY_PLATFORM = "platform";
    private static final UserSession instance = new UserSession();

    private UserInfoBean userInfo;
    private int platform;

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the user and the platform kept by the last launch.
     */
    public void init() {
        platform = prefs().getInt(KEY_PLATFORM, 0);
        userInfo = GsonProvider.getGson().fromJson(prefs().getString(KEY_USER, null), UserInfoBean.class);
    }

    public boolean isLoggedIn() {
        return userInfo != null && userInfo.getData() != null;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the user that logged in, or whose profile changed.
     */
    public void saveUserInfo(UserInfoBean info) {
        userInfo = info;
        prefs().edit().putString(KEY_USER, GsonProvider.getGson().toJson(info)).apply();
    }

    /**
     * Logs the user out; the platform stays.
     */
    public void clear() {
        userInfo = null;
        prefs().edit().remove(KEY_USER).apply();
    }

    public String getUserId() {
        return isLoggedIn() ? userInfo.getData().getUser_id() : "0";
    }

    public String getUserToken() {
        return isLoggedIn() ? userInfo.getData().getToken() : null;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
        prefs().edit().putInt(KEY_PLATFORM, platform).apply();
    }

    /**
     * The platform as the servers take it.
     */
    public String getGamePlatform() {
        return String.valueOf(platform);
    }

    /**
     * The app's version code.
     */
    public int getPlatformVersion() {
        try {
            return AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
