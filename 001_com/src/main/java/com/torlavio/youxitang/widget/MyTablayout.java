/*
 * Lets a SlidingTabLayout take its indicator and tab text colors from the skin library. The
 * constructor reads three color attributes as resource ids, then runs the three apply steps.
 * applySkin, the SkinCompatSupportable callback, runs the same steps again. Each pass resolves the
 * stored ids to colors through SkinCompatResources and pushes them into the tab layout.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torlavio.youxitang.R;

import kotlin.jvm.internal.Intrinsics;

import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public final class MyTablayout extends com.flyco.tablayout.SlidingTabLayout implements SkinCompatSupportable {
    /**
     * These fields hold resource ids, not colors. A value of -1 stands for no id, in which case
     * the matching apply step sets nothing.
     */
    private int indicatorColorRes;
    private int textSelectColorRes;
    private int textUnselectColorRes;

    public MyTablayout(Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public MyTablayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public MyTablayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.indicatorColorRes = -1;
        this.textSelectColorRes = -1;
        this.textUnselectColorRes = -1;
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The three color attributes are read as resource ids, not as colors. The array is
        // recycled before any apply step runs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.torlavio.youxitang.R.styleable.SlidingTabLayout);
        // When the attribute is absent, or attrs is null as passed by the shorter constructors,
        // getResourceId returns the -1 default.
        this.indicatorColorRes = typedArray.getResourceId(com.torlavio.youxitang.R.styleable.SlidingTabLayout_tl_indicator_color, -1);
        this.textSelectColorRes = typedArray.getResourceId(com.torlavio.youxitang.R.styleable.SlidingTabLayout_tl_textSelectColor, -1);
        this.textUnselectColorRes = typedArray.getResourceId(com.torlavio.youxitang.R.styleable.SlidingTabLayout_tl_textUnselectColor, -1);
        typedArray.recycle();
        applyIndicatorColor();
        applyTextSelectColor();
        applyTextUnselectColor();
    }

    private final void applyIndicatorColor() {
        // The id is replaced by what SkinCompatHelper.checkResourceId returns before it is used, so
        // the field keeps that result for the next applySkin.
        this.indicatorColorRes = SkinCompatHelper.checkResourceId(this.indicatorColorRes);
        // The setter is skipped when no id remains, so that color stays as it was.
        if (this.indicatorColorRes != -1) {
            // The color is looked up on every call and never cached, so each applySkin uses
            // whatever SkinCompatResources returns for the id at that moment.
            setIndicatorColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(this.indicatorColorRes));
        }
    }

    private final void applyTextSelectColor() {
        this.textSelectColorRes = SkinCompatHelper.checkResourceId(this.textSelectColorRes);
        if (this.textSelectColorRes != -1) {
            setTextSelectColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(this.textSelectColorRes));
        }
    }

    private final void applyTextUnselectColor() {
        this.textUnselectColorRes = SkinCompatHelper.checkResourceId(this.textUnselectColorRes);
        if (this.textUnselectColorRes != -1) {
            setTextUnselectColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(this.textUnselectColorRes));
        }
    }

    @Override
    public void applySkin() {
        applyIndicatorColor();
        applyTextSelectColor();
        applyTextUnselectColor();
    }
}
