package com.evvenix.base.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Static pass-throughs so callers resolve colors and drawables through the skin library instead of
 * plain resources.
 */
public class SkinResources {
    public static int getSkinColor(int color, Context context){
        return skin.support.b.a.a_2.a().a(color);
    }
    public static Drawable getSkinDrawable(int drawable){
        return skin.support.b.a.a_2.a().b(drawable);
    }
}
