/*
 * Stand-in for android-skin-support's SkinActivityLifecycle: installs a SkinCompatDelegate in each
 * activity before it inflates its layout, and keeps those of the live activities, so that a skin
 * change reaches every view shown.
 */
package skin.support.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private final Map<Activity, SkinCompatDelegate> delegates = new WeakHashMap<>();

    public void applySkin() {
        for (SkinCompatDelegate delegate : new ArrayList<>(delegates.values())) {
            delegate.applySkin();
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        SkinCompatDelegate delegate = new SkinCompatDelegate(activity);
        activity.getLayoutInflater().setFactory2(delegate);
        delegates.put(activity, delegate);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        delegates.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
