/*
 * Draws a circular progress ring: a full background circle first, then an arc that sweeps
 * clockwise from the top in proportion to progress over max. All values live in a
 * CommunityProgressSettings built in the constructor. After construction, that object posts a
 * redraw whenever a setter changes a value. onDraw re-reads the colors and stroke width on every
 * pass, so those changes show.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import kotlin.jvm.internal.Intrinsics;

import skin.support.widget.SkinCompatView;

public final class CommunityProgressBar extends SkinCompatView {
    private final Paint backgroundPaint;
    private RectF arcBounds;
    private final Paint progressPaint;
    private final CommunityProgressSettings settings;

    public CommunityProgressBar(Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public CommunityProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public CommunityProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.backgroundPaint = new Paint();
        this.progressPaint = new Paint();
        // Settings are built before initPaints, so the first stroke width already comes from the
        // layout attributes. Its setters run while this bar is still being constructed, but they
        // post no redraw at that stage.
        this.settings = new CommunityProgressSettings(context, attrs, this);
        initPaints();
    }

    private final void initPaints() {
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.settings.getProgressWith());
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.settings.getProgressWith());
    }

    public final CommunityProgressSettings getSetting() {
        return this.settings;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        super.onDraw(canvas);
        this.progressPaint.setColor(this.settings.getProgressColor());
        this.backgroundPaint.setColor(this.settings.getBackgroundProgressColor());
        this.progressPaint.setStrokeWidth(this.settings.getProgressWith());
        this.backgroundPaint.setStrokeWidth(this.settings.getProgressWith());
        // Half the width serves as both centre coordinates. The radius is pulled in by half the
        // stroke, so the ring's outer edge meets the view edge: a width of 200 and a stroke of 10
        // give centre 100 and radius 95.
        float centreX = getWidth() / 2;
        float centreY = centreX;
        float radius = centreX - this.settings.getProgressWith() / 2;
        canvas.drawCircle(centreX, centreY, radius, this.backgroundPaint);
        // The arc rectangle is allocated on the first draw and updated on every draw.
        if (this.arcBounds == null) {
            this.arcBounds = new RectF();
        }
        this.arcBounds.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
        // The sweep is integer math in degrees: progress 25 of 100 gives 25*360/100 = 90, a
        // quarter ring starting at the top, and 1 of 7 gives 51 after truncation. A max of zero
        // makes the division throw ArithmeticException.
        canvas.drawArc(this.arcBounds, -90.0f, this.settings.getProgress() * 360 / this.settings.getMaxProgressbar(), false, this.progressPaint);
    }
}
