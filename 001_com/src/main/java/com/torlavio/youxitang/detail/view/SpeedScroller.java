/*
 * Scroller whose scroll animations run longer or shorter by a settable factor that startScroll
 * applies.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {
    private  double speedFactor = 1.0d;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSpeedFactor(double factor) {
        this.speedFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dX, int dY,int duration) {
            // Example: factor 2.0 turns 250 ms into 500 ms; the product is truncated to an int,
            // and the default 1.0 keeps the duration.
            super.startScroll(startX, startY, dX, dY, (int)(duration * speedFactor));
    }
}
