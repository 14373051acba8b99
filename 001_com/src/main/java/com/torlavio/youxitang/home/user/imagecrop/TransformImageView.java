package com.torlavio.youxitang.home.user.imagecrop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture can be moved, zoomed and turned. The picture is first placed by the
 * initial strategy (or fitted in the centre); the moves the user makes are kept apart from that,
 * so the zoom scale is 1 at the start. The two together are the image matrix.
 */
public class TransformImageView extends ImageView {

    /**
     * Places a picture of the given size in a view of the given size.
     */
    public interface InitialImageShowStrategy {
        Matrix getInitialMatrix(TransformImageView imageView, int bitmapWidth, int bitmapHeight,
                                int containerWidth, int containerHeight, Matrix matrix);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix transform = new Matrix();
    private InitialImageShowStrategy strategy;
    private boolean transformEnabled;
    private float minZoom = 1.0F;
    private float maxZoom = 4.0F;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setInitialImageShowStratege(InitialImageShowStrategy strategy) {
        this.strategy = strategy;
    }

    public void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
    }

    public void setZoomLimit(float min, float max) {
        minZoom = min;
        maxZoom = max;
    }

    public float minZoomScale() {
        return minZoom;
    }

    public float maxZoomScale() {
        return maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor may call this before the fields are set; onLayout places it then.
        if (transform != null) {
            placeImage();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            placeImage();
        }
    }

    private void placeImage() {
        Drawable d = getDrawable();
        transform.reset();
        baseMatrix.reset();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int bw = d.getIntrinsicWidth();
        int bh = d.getIntrinsicHeight();
        if (strategy != null) {
            strategy.getInitialMatrix(this, bw, bh, getWidth(), getHeight(), baseMatrix);
        } else {
            baseMatrix.setRectToRect(new RectF(0, 0, bw, bh), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(transform);
        setImageMatrix(m);
    }

    /**
     * Where the picture lies in the view now.
     */
    public RectF getTransformRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The user's zoom: 1 as first placed.
     */
    public float getZoomScale() {
        float[] v = new float[9];
        transform.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public void zoomTo(float scale, float px, float py) {
        if (!transformEnabled) {
            return;
        }
        float factor = scale / getZoomScale();
        transform.postScale(factor, factor, px, py);
        applyMatrix();
    }

    public void animationZoomTo(final float scale, final float cx, final float cy, float ms) {
        ValueAnimator animator = ValueAnimator.ofFloat(getZoomScale(), scale);
        animator.setDuration((long) ms);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), cx, cy);
            }
        });
        animator.start();
    }

    /** A quarter more, up to the largest zoom, about the view's centre. */
    public void zoomIn() {
        zoomTo(Math.min(getZoomScale() * 1.25F, maxZoom), getWidth() / 2, getHeight() / 2);
    }

    /** A fifth less, down to the smallest zoom, about the view's centre. */
    public void zoomOut() {
        zoomTo(Math.max(getZoomScale() / 1.25F, minZoom), getWidth() / 2, getHeight() / 2);
    }

    public void panBy(float dx, float dy) {
        if (!transformEnabled) {
            return;
        }
        transform.postTranslate(dx, dy);
        applyMatrix();
    }

    /**
     * Moves the picture, then centres it along each side on which it is smaller than the view.
     */
    public void postTranslateCenter(float dx, float dy) {
        panBy(dx, dy);
        RectF rect = getTransformRect();
        if (rect == null || !transformEnabled) {
            return;
        }
        float cx = rect.width() < getWidth() ? getWidth() / 2F - rect.centerX() : 0;
        float cy = rect.height() < getHeight() ? getHeight() / 2F - rect.centerY() : 0;
        transform.postTranslate(cx, cy);
        applyMatrix();
    }

    /** Turns the picture about the view's centre; positive is clockwise. */
    public void rotateBy(int degrees) {
        transform.postRotate(degrees, getWidth() / 2F, getHeight() / 2F);
        applyMatrix();
    }
}
