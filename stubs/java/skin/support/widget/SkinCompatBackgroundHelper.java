/* Stand-in for android-skin-support's SkinCompatBackgroundHelper: the view's background drawable
 * taken through SkinCompatResources. */
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper {
    private final View view;
    private int backgroundResId = SkinCompatHelper.INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            // Only a background written on the layout tag counts; unlike the library, a background
            // from a style or defStyleAttr is ignored.
            backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", 0);
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        backgroundResId = SkinCompatHelper.checkResourceId(backgroundResId);
        if (backgroundResId != SkinCompatHelper.INVALID_ID) {
            view.setBackground(SkinCompatResources.getInstance().getDrawable(backgroundResId));
        }
    }
}
