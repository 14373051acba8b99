/*
 * A skinnable radio button that draws a spot bitmap at its top edge while its tips flag is set.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

import skin.support.widget.SkinCompatRadioButton;

public class TipsRadioButton extends SkinCompatRadioButton {
    /**
     * Off by default. The drawn state follows this flag only after a redraw.
     */
    private boolean showTips;

    public TipsRadioButton(Context context) {
        super(context);
    }

    public TipsRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isShowTips() {
        return this.showTips;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.showTips) {
            // While tips are on, the bitmap is decoded from resources on every draw. Its left edge
            // sits 12 dp right of the horizontal centre, and its top sits at y 0.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.spot_ic),
                    this.getWidth() / 2 + DensityUtil.dpToPx(12.0F, getContext()), 0.0F, new Paint());
        }
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
        // invalidate requests the redraw that shows or removes the spot, so this setter must be
        // called on the UI thread.
        this.invalidate();
    }
}
