package com.torlavio.youxitang.home.game.swipecard;

import android.app.Activity;

import com.evvenix.base.util.DensityUtil;

/**
 * The measures of the card stack: how many cards show, how much smaller and lower each card under
 * the top one is drawn.
 */
public class CardSwipeConfig {

    /** Cards drawn at once, the top one included. */
    public static int MAX_SHOW_COUNT = 3;
    /** How much smaller each card under the top one is. */
    public static float SCALE_GAP = 0.05f;
    /** How far lower each card under the top one is drawn, in pixels. */
    public static int TRANS_Y_GAP;

    public static void setup(Activity activity) {
        TRANS_Y_GAP = DensityUtil.dpToPx(12, activity);
    }
}
