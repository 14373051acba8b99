package com.evvenix.base.skin;

import android.graphics.drawable.ColorDrawable;

import com.torlavio.youxitang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    /** The Steam skin gives its own colours; restoring the default gives the app's own back. */
    @Test
    public void steamSkinSwitchesColoursAndBack() {
        int orange = RuntimeEnvironment.getApplication().getResources().getColor(R.color.T5);
        SkinManager.loadSteamSkin();
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.T5_steam), SkinResources.getSkinColor(R.color.T5, null));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.B1_steam), ((ColorDrawable) SkinResources.getSkinDrawable(R.color.B1)).getColor());
        SkinManager.restoreDefaultSkin();
        assertEquals(orange, SkinResources.getSkinColor(R.color.T5, null));
    }
}
