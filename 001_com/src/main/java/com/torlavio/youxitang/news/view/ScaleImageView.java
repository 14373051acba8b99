/*
 * Multiplies two matrices. baseMatrix fits the bitmap centred inside the view, and zoomMatrix
 * holds the user's zoom and pan on top of it. Pinch and double tap go through zoomBy, which keeps
 * the total zoom between 1 and MAX_SCALE, while a drag translates zoomMatrix directly. Whenever
 * the scale is 1 or less, applyMatrix drops the zoom and pan. setImageUri decodes a reduced bitmap
 * and fits it, and onSizeChanged fits it again when the view resizes.
 */
package com.torlavio.youxitang.news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The gallery's zoomable image: shows a picture file fitted to the view, pinch or double tap
 * zooms (1x to 4x), a drag pans the zoomed picture, and a single tap clicks.
 */
public class ScaleImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap timeout has passed, so a double tap never also
                // clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Anything above 1.01 counts as zoomed and goes back to 1 (factor 1/scale);
                // otherwise the view zooms 2x about the tap point.
                zoomBy(getScale() > 1.01f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the last point minus the new one, hence the negation. At
                // 1x, applyMatrix resets at once, so a drag does not move an unzoomed picture.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Shows the picture at absPath, decoded no larger than the screen.
     */
    public void setImageUri(String absPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(absPath, options);
        int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // A 4000x3000 picture on a screen whose long side is 1920 pixels gives 4000 and then 2000,
        // both too large, and stops at 1000 with a sample size of 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(absPath, options);
        // Cleared before the new bitmap is shown, so each picture starts unzoomed.
        zoomMatrix.reset();
        setImageBitmap(bitmap);
        fitToView();
    }

    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // MSCALE_X is the whole scale here, because zoomMatrix only ever gets equal x and y scales
        // and translations.
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture for this
        // view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // At scale 3, a factor of 2 is cut to 4/3 so the total stays 4. The lower bound 1/scale
        // stops the total at 1.
        factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void fitToView() {
        // Before layout the width is 0; onSizeChanged calls this again once the view has a size.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        baseMatrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        // A scale of 1 or less also drops any pan left from a zoom.
        if (getScale() <= 1f) {
            zoomMatrix.reset();
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
