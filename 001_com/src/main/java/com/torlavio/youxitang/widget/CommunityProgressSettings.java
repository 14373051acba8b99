/*
 * Holds the five values a CommunityProgressBar draws with: max, progress, stroke width, background
 * color and progress color. Each is kept in a Kotlin ObservableProperty delegate. The constructor
 * sets defaults, then overwrites them from layout attributes when attrs is given. Every setter
 * goes through setValue, whose afterChange hook asks the owning bar to redraw, but only once the
 * initialized flag is set. The bar reads the current values back through the getters on each draw.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.torlavio.youxitang.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class CommunityProgressSettings {
    /**
     * The bar this object redraws. It is passed in while that bar is still under construction, so
     * it is only stored here.
     */
    private final CommunityProgressBar progressBar;
    private boolean initialized;
    private final ReadWriteProperty maxProgressbarDelegate;
    private final ReadWriteProperty progressDelegate;
    private final ReadWriteProperty progressWithDelegate;
    private final ReadWriteProperty backgroundProgressColorDelegate;
    private final ReadWriteProperty progressColorDelegate;
    /**
     * Property descriptors handed to the delegates, indexed to match the accessors: 0 is max, 1 is
     * progress, 2 is stroke width, 3 is background color and 4 is progress color. Each getter and
     * setter must pass its own index.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityProgressSettings.class), "maxProgressbar", "getMaxProgressbar()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityProgressSettings.class), "progress", "getProgress()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityProgressSettings.class), "progressWith", "getProgressWith()F")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityProgressSettings.class), "backgroundProgressColor", "getBackgroundProgressColor()I")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CommunityProgressSettings.class), "progressColor", "getProgressColor()I"))};
    public CommunityProgressSettings(Context context, AttributeSet attrs, CommunityProgressBar communityProgressView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(communityProgressView, "communityProgressView");
        this.progressBar = communityProgressView;
        Integer defaultValue = 100;
        // A starting value of 100 holds when no attrs are given. afterChange runs after each
        // stored write. Its two unboxing statements only cast, and the effective step is the
        // redraw request.
        this.maxProgressbarDelegate = new ObservableProperty(defaultValue) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                invalidateProgressBar(CommunityProgressSettings.this);
            }
        };
        defaultValue = 0;
        // Progress starts at 0, so a bar without attrs draws no arc over its background circle.
        this.progressDelegate = new ObservableProperty(defaultValue) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                invalidateProgressBar(CommunityProgressSettings.this);
            }
        };

        // Stroke width in pixels, 10 by default. This delegate holds a Float, so its setter boxes
        // with Float.valueOf and its getter reads floatValue.
        final Float defaultWidth = 10.0F;

        this.progressWithDelegate = new ObservableProperty(defaultWidth) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).floatValue();
                ((Number) oldValue).floatValue();
                invalidateProgressBar(CommunityProgressSettings.this);
            }
        };
        // Colors are stored as packed ARGB ints from Color.parseColor, which throws
        // IllegalArgumentException on a string it cannot parse.
        defaultValue = Color.parseColor("#fff0b2");
        this.backgroundProgressColorDelegate = new ObservableProperty(defaultValue) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                invalidateProgressBar(CommunityProgressSettings.this);
            }
        };
        defaultValue = Color.parseColor("#f9d21b");
        this.progressColorDelegate = new ObservableProperty(defaultValue) {
            @Override
            protected void afterChange(KProperty property, Object oldValue, Object newValue) {
                Intrinsics.checkParameterIsNotNull(property, "property");
                ((Number) newValue).intValue();
                ((Number) oldValue).intValue();
                invalidateProgressBar(CommunityProgressSettings.this);
            }
        };
        if (attrs != null) {
            // Each attribute read falls back to the same default the delegate started with, so a
            // missing attribute leaves that value as it was. getDimension returns the width
            // already converted to pixels.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommunityProgressBar, 0, 0);
            this.setMaxProgressbar(typedArray.getInt(R.styleable.CommunityProgressBar_maxProgressbar, 100));
            this.setProgress(typedArray.getInt(R.styleable.CommunityProgressBar_progress, 0));
            this.setProgressWith(typedArray.getDimension(R.styleable.CommunityProgressBar_progressWith, 10.0F));
            this.setBackgroundProgressColor(typedArray.getColor(R.styleable.CommunityProgressBar_backgroundProgressColor, Color.parseColor("#fff0b2")));
            this.setProgressColor(typedArray.getColor(R.styleable.CommunityProgressBar_progressColor, Color.parseColor("#f9d21b")));
            // The array must be recycled once read; by this point the setters above have copied
            // every value out of it.
            typedArray.recycle();
        }
        // Set only after all five setters, so the constructor's own writes post no redraw while
        // the bar is still being built. A bar built without attrs redraws on later setters too.
        this.initialized = true;
    }

    /**
     * Static entry point that the five afterChange hooks call, passing the enclosing instance.
     */
    public static final void invalidateProgressBar(CommunityProgressSettings settings) {
        settings.invalidateIfInitialized();
    }

    private final void invalidateIfInitialized() {
        if (this.initialized) {
            // postInvalidate queues a redraw rather than drawing at once, and it may be called
            // from a non-UI thread.
            this.progressBar.postInvalidate();
        }
    }

    /**
     * CommunityProgressBar.onDraw uses this value as the divisor of the sweep angle.
     */
    public final int getMaxProgressbar() {
        return ((Number) this.maxProgressbarDelegate.getValue(this, delegatedProperties[0])).intValue();
    }

    public final void setMaxProgressbar(int value) {
        this.maxProgressbarDelegate.setValue(this, delegatedProperties[0], Integer.valueOf(value));
    }

    public final int getProgress() {
        return ((Number) this.progressDelegate.getValue(this, delegatedProperties[1])).intValue();
    }

    /**
     * The value is not clamped: a value above max or below zero passes straight into the sweep.
     * For example, 150 of 100 gives 540 degrees, and drawArc draws the full circle for any sweep
     * of 360 or more.
     */
    public final void setProgress(int value) {
        this.progressDelegate.setValue(this, delegatedProperties[1], Integer.valueOf(value));
    }

    public final float getProgressWith() {
        return ((Number) this.progressWithDelegate.getValue(this, delegatedProperties[2])).floatValue();
    }

    /**
     * The bar copies this width into both paints at the start of every draw, so a new width also
     * changes the computed radius.
     */
    public final void setProgressWith(float value) {
        this.progressWithDelegate.setValue(this, delegatedProperties[2], Float.valueOf(value));
    }

    public final int getBackgroundProgressColor() {
        return ((Number) this.backgroundProgressColorDelegate.getValue(this, delegatedProperties[3])).intValue();
    }

    public final void setBackgroundProgressColor(int value) {
        this.backgroundProgressColorDelegate.setValue(this, delegatedProperties[3], Integer.valueOf(value));
    }

    public final int getProgressColor() {
        return ((Number) this.progressColorDelegate.getValue(this, delegatedProperties[4])).intValue();
    }

    public final void setProgressColor(int value) {
        this.progressColorDelegate.setValue(this, delegatedProperties[4], Integer.valueOf(value));
    }
}
