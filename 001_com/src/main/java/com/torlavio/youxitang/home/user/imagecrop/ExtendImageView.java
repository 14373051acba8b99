package com.torlavio.youxitang.home.user.imagecrop;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that draws a drawable over itself, such as a mask while pressed.
 */
public class ExtendImageView extends ImageView {

    public ExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForeground(int drawableRes) {
        setForeground(ContextCompat.getDrawable(getContext(), drawableRes));
    }
}
