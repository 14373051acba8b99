/*
 * Robolectric test checking that switching to the Steam skin and back recolours views on an
 * activity already on screen, views inflated by an activity built afterwards, and colours looked
 * up through SkinResources.
 */
package com.evvenix.base.skin;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.setting.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    /**
     * The Steam skin recolours the views of a shown screen's layout, those inflated after it, and
     * the colours the code asks for; restoring the default gives the app's own back.
     */
    @Test
    public void steamSkinRecoloursShownScreenAndBack() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // visible() attaches the activity's window, so these are views already shown when the skin
        // switch happens.
        TextView back = Robolectric.buildActivity(AboutUsActivity.class).setup().visible().get().findViewById(R.id.img_back);
        // The back button's grandparent is the view whose ColorDrawable background the skin swaps
        // between B2 and B2_steam.
        View page = (View) back.getParent().getParent();
        SkinManager.loadSteamSkin();
        assertEquals(res.getColor(R.color.T5_steam), SkinResources.getSkinColor(R.color.T5, null));
        assertEquals(res.getColor(R.color.T2_steam), back.getCurrentTextColor());
        assertEquals(res.getColor(R.color.B2_steam), ((ColorDrawable) page.getBackground()).getColor());
        // Built while the Steam skin is active and never made visible, so this checks views
        // inflated after the switch rather than recoloured by it.
        TextView later = Robolectric.buildActivity(AboutUsActivity.class).setup().get().findViewById(R.id.img_back);
        assertEquals(res.getColor(R.color.T2_steam), later.getCurrentTextColor());
        SkinManager.restoreDefaultSkin();
        assertEquals(res.getColor(R.color.T5), SkinResources.getSkinColor(R.color.T5, null));
        assertEquals(res.getColor(R.color.T2), back.getCurrentTextColor());
        assertEquals(res.getColor(R.color.B2), ((ColorDrawable) page.getBackground()).getColor());
    }
}
