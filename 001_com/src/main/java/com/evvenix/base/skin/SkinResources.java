/*
 * Resolves colours and drawables by resource id through the skin library, so results follow the
 * loaded skin; getSkinColor ignores its context argument.
 */
package com.evvenix.base.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinResources {
    public static int getSkinColor(int color, Context context){
        return skin.support.content.res.SkinCompatResources.getInstance().getColor(color);
    }
    public static Drawable getSkinDrawable(int drawable){
        return skin.support.content.res.SkinCompatResources.getInstance().getDrawable(drawable);
    }
}
