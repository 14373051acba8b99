/* Stand-in for android-skin-support's SkinCompatFrameLayout: its background taken through the skin. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the library, setBackgroundResource isn't passed to the helper, so applySkin brings back
 * the layout's background.
 */
public class SkinCompatFrameLayout extends android.widget.FrameLayout implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatFrameLayout(Context context) {
        this(context, null);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
