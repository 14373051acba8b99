/*
 * Draws the label twice, each pass clipped to one side of a split point, so the left share of the
 * text set by progress shows in the change colour and the rest in the origin colour; the setters
 * only store a value and invalidate, leaving the work to onDraw.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torlavio.youxitang.R;

/**
 * The download button: its label drawn centred in the origin colour, the part covered by the
 * progress (0..1 across the label, from the left) drawn in the change colour.
 */
public class ColorTrackView extends TextView {

    private int originColor;
    private final int changeColor;
    private float progress;

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originColor = getResources().getColor(R.color.BT2_Text_N);
        changeColor = getResources().getColor(R.color.BT2_Text_S);
    }

    public void setTextOriginColor(int color) {
        originColor = color;
        invalidate();
    }

    public Paint getmPaint() {
        return getPaint();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String label = getText().toString();
        Paint paint = getPaint();
        float textWidth = paint.measureText(label);
        float left = (getWidth() - textWidth) / 2;
        float baseline = (getHeight() - paint.descent() - paint.ascent()) / 2;
        // Progress is clamped to 0..1, so with view width 200, text width 100 and progress 0.3,
        // left is 50 and split is 80, while progress 1.5 gives 150.
        float split = left + textWidth * Math.max(0, Math.min(1, progress));
        drawPart(canvas, label, left, baseline, changeColor, 0, split);
        drawPart(canvas, label, left, baseline, originColor, split, getWidth());
    }

    private void drawPart(Canvas canvas, String label, float x, float baseline, int color, float from, float to) {
        // Saving and restoring around each clip keeps the first pass's clip from hiding the second
        // pass.
        canvas.save();
        canvas.clipRect(from, 0, to, getHeight());
        getPaint().setColor(color);
        canvas.drawText(label, x, baseline, getPaint());
        canvas.restore();
    }
}
