/*
 * Turns touches on an alphabet strip into one of 26 cell indexes and posts each as the what code
 * of a Message to the stored Handler. setContainer must be called first, because it supplies the
 * view whose height is divided into cells and caches this view's paddings. Until then, touches are
 * not consumed. Down and move send the touched index, while up and cancel send -1.
 */
package com.torlavio.youxitang.home.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class QuickAlphabeticBar extends ImageButton {

    public int paddingTop, paddingBottom;

	public Handler handler;

	public float cellHeight;

    public ViewGroup container;

	/**
	 * Returns -1 outside the padded band. Example: height 560 with paddings 10/10 gives cells of
	 * about 20.77px, so y=100 maps to 4; y=550 reaches 26 and is clamped to 25.
	 */
	public int indexAt(float y) {
		if (container == null || y < paddingTop || y > container.getHeight() - paddingBottom) {
			return -1;
		}

        // 26 letter cells share the height between the paddings
        cellHeight = (container.getHeight() - paddingTop - paddingBottom) / 26.0F;
        return Math.min(25, (int) ((y - paddingTop) / cellHeight));
	}

    /**
     * The paddings come from this button, while the height in indexAt comes from the container.
     */
    public void cachePadding() {
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (container == null) {
			return false;
		}

		Message msg = new Message();
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			msg.what = indexAt(event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			msg.what = -1;
		}
        msg.setTarget(handler);
        msg.sendToTarget();

        return super.onTouchEvent(event);
	}

    public void setContainer(ViewGroup container) {
        this.container = container;
        cachePadding();
    }

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
