/*
 * Keeps the server-side switch configuration of the app as a map of string keys to string values
 * plus an integer version. init must run first: it opens the default shared preferences, loads the
 * cached copy, then asks the server for anything newer by sending the local version. A newer
 * response replaces the in-memory map and is written back to preferences. The getters read that
 * map and answer null or a default until something is loaded.
 */
package com.evvenix.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evvenix.base.AppContext;
import com.evvenix.base.ApiConfig;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * UcmManager ucm动态配置管理。
 */
public class UcmManager {

    public static final String CONFIG_SHOW_GAME_LIBRARY = "g_module_game_library";//显示游戏库
    public static final String CONFIG_SHOW_DISCOVER = "g_module_discover";//显示发现页
    public static final String CONFIG_GAME_OPERATION = "g_game_operation";
    public static final String CONFIG_SHOW_RECOMMEND = "g_module_recommend";//显示推荐页
    public static final String CONFIG_REGISTER_SEX = "f_verify_sex";//注册页是否需要性别
    public static final String CONFIG_THIRD_SHARE = "f_verify_thirdShare";//是否显示第三方平台分享
    public static final String CONFIG_THIRD_LOGIN = "f_verify_thirdLogin";//是否显示第三方登录
    public static final String CONFIG_SHOW_SWITCH_PLATFORM = "g_show_switch_platform";//是否显示切换平台
    /**
     * UCM holds the cached data part as JSON; UCM_BY_APP_VERSION is a flag that saveUcmData sets
     * to 1 beside it.
     */
    private static final String UCM = "UCM";
    private static final String UCM_BY_APP_VERSION = "ucm_by_app_version";
    private static UcmManager mInstance;
    private SharedPreferences mPreferences;
    private Map<String, String> mConfigMap;
    /**
     * Version of the loaded configuration, 0 until a cached or fetched one is accepted; it is sent
     * as localConfVersion and compared against each response.
     */
    private int mVersion;

    public static synchronized UcmManager getInstance() {
        if (mInstance == null) {
            synchronized (UcmManager.class) {
                if (mInstance == null) {
                    mInstance = new UcmManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads the cache only when the flag equals 1; any other value, including the default 0 when
     * the flag was never written, deletes the stored JSON and leaves version 0 and the empty map.
     */
    private void readUcmFromPreferences() {
        int byAppVersion = mPreferences.getInt(UCM_BY_APP_VERSION, 0);
        if (byAppVersion != 1) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(UCM);
            editor.commit();
            return;
        }
        String ucmJson = mPreferences.getString(UCM, "");
        if (!TextUtils.isEmpty(ucmJson)) {
            try {
                UcmBean.UcmDataBean ucmDataBean = GsonProvider.getGson().fromJson(ucmJson, UcmBean.UcmDataBean.class);
                if (ucmDataBean != null) {
                    String resultVersion = ucmDataBean.getVersion();
                    Map<String, String> map = ucmDataBean.getConfig();
                    if (map != null) {
                        // A null or non-numeric version throws here and is caught, so neither
                        // field changes and the empty map from init stays.
                        mVersion = Integer.valueOf(resultVersion);
                        mConfigMap = map;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts a response only when its numeric version is higher than the current one and it has a
     * config map; e.g. with current 3, "5" replaces and saves, "3" or "2" changes nothing, and a
     * non-numeric version is caught without effect.
     */
    private void saveUcmData(UcmBean.UcmDataBean bean) {
        try {
            int localVersion = Integer.valueOf(bean.getVersion());
            if (localVersion > mVersion && bean.getConfig() != null) {
                mConfigMap.clear();
                Map<String, String> map = bean.getConfig();
                if (map != null) {
                    mVersion = localVersion;
                    mConfigMap = map;
                }
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putString(UCM, GsonProvider.getGson().toJson(bean));
                editor.putInt(UCM_BY_APP_VERSION, 1);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolConfig(String configKey) {
        String value = getConfig(configKey);
        // Only the exact string "1" counts as true; a missing key or any other value gives false.
        return "1".equals(value);
    }

    /**
     * A missing key or empty channelId returns defaultValue; "all" in any case returns true;
     * otherwise the value is a comma list matched exactly, so "101,205" with channel "205" is
     * true, with "20" false, and a space after a comma prevents a match.
     */
    public boolean getChannelBoolConfig(String configKey, String channelId, boolean defaultValue) {
        String value = getConfig(configKey);
        boolean result = defaultValue;
        if (!TextUtils.isEmpty(channelId) && value != null) {
            if ("all".equalsIgnoreCase(value)) {
                result = true;
            } else {
                String[] values = value.split(",");
                result = false;
                for (String s : values) {
                    if (channelId.equals(s)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public String getConfig(String configKey) {
        String value = null;
        if (mConfigMap != null) {
            value = mConfigMap.get(configKey);
        }
        return value;
    }

    public void init() {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.context);
        mConfigMap = new HashMap<>();
        readUcmFromPreferences();
        updateUcm();
    }

    public void updateUcm() {
        // Failures are ignored, so the current configuration stays until a later call succeeds.
        HttpManager.getInstance().newRequest()
                .addParam("params[localConfVersion]", String.valueOf(mVersion))
                .setApiName("ucm.compareversion")
                .setUrl(ApiConfig.ucmPublish)
                .execute(new ModelCallback<UcmBean>() {
                    @Override
                    public void onFailure(int code, String response) {

                    }

                    @Override
                    public void onSuccess(int code, UcmBean ucmBean) {
                        if (ucmBean != null && ucmBean.getData() != null) {
                            saveUcmData(ucmBean.getData());
                        }
                    }
                });
    }

}
