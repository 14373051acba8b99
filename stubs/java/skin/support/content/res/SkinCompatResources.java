/*
 * Stand-in for android-skin-support's SkinCompatResources: a colour or drawable of the loaded skin
 * is the app's resource of the same type named <name>_<skin>; without one, the app's own.
 */
package skin.support.content.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import skin.support.SkinCompatManager;

public class SkinCompatResources {

    private static final SkinCompatResources instance = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return instance;
    }

    /**
     * The id of the loaded skin's resource that stands for resId, or resId itself.
     */
    public int getTargetResId(Context context, int resId) {
        String skin = SkinCompatManager.getInstance() == null ? "" : SkinCompatManager.getInstance().getCurSkinName();
        if (TextUtils.isEmpty(skin)) {
            return resId;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skin, res.getResourceTypeName(resId), context.getPackageName());
        return id == 0 ? resId : id;
    }

    public int getColor(int resId) {
        Context context = SkinCompatManager.getInstance().getContext();
        return ContextCompat.getColor(context, getTargetResId(context, resId));
    }

    public Drawable getDrawable(int resId) {
        Context context = SkinCompatManager.getInstance().getContext();
        return ContextCompat.getDrawable(context, getTargetResId(context, resId));
    }
}
