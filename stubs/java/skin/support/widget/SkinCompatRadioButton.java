/* Stand-in for android-skin-support's SkinCompatRadioButton: its background taken through the skin. */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Skins only the background; the library version also skins text colour and button drawable.
 */
public class SkinCompatRadioButton extends android.support.v7.widget.AppCompatRadioButton implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper = new SkinCompatBackgroundHelper(this);

    public SkinCompatRadioButton(Context context) {
        this(context, null);
    }

    public SkinCompatRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.radioButtonStyle);
    }

    public SkinCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
    }
}
