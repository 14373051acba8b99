/*
 * Stand-in for android-skin-support's SkinCompatManager, which no registry serves: the members
 * this app calls. A skin named "steam.skin" is the app's own resources named with the suffix
 * "_steam" (colour T5_steam stands for T5 in that skin); SkinCompatResources looks them up, and the
 * views of each activity's layouts take them (see SkinActivityLifecycle).
 */
package skin.support;

import android.app.Application;
import android.content.Context;

import skin.support.app.SkinActivityLifecycle;
import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {

    public static final int SKIN_LOADER_STRATEGY_ASSETS = 0;
    private static final String PREFS = "skin_support";
    private static SkinCompatManager instance;

    private final Context context;
    private final SkinActivityLifecycle lifecycle = new SkinActivityLifecycle();
    private String skinName = "";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private SkinCompatManager(Context context) {
        this.context = context;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager(application);
        application.registerActivityLifecycleCallbacks(instance.lifecycle);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The loaded skin's name without ".skin", or "" for the app's own look.
     */
    public String getCurSkinName() {
        return skinName;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    /**
     * Loads the skin kept by the last launch.
     */
    public void loadSkin() {
        skinName = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("skin", "");
        lifecycle.applySkin();
    }

    public void restoreDefaultTheme() {
        setSkin("");
    }

    public void loadSkin(String name, SkinLoaderListener listener, int strategy) {
        listener.onStart();
        setSkin(name.endsWith(".skin") ? name.substring(0, name.length() - 5) : name);
        listener.onSuccess();
    }

    private void setSkin(String skin) {
        skinName = skin;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("skin", skin).apply();
        lifecycle.applySkin();
    }
}
