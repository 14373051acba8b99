/*
 * Horizontal row of starCount star views, with the first rateSize filled, optionally followed by a
 * text label. The constructors read the XML attributes and then build the children once with
 * buildStars; setRateSize later only swaps the backgrounds of the existing stars. Unless the bar
 * is an indicator, tapping the star at index i sets the rating to i + 1 and notifies the
 * RateCheckListener.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

public class IntegerRatingBar extends LinearLayout {
    private Context context;
    /**
     * When true, taps on the stars are ignored and the rating changes only through setRateSize.
     */
    private boolean isIndicator;
    private int starWidth;
    private int starHeight;
    private int starCount;
    private int emptyStarRes;
    private int rateSize;
    private int fillStarRes;
    private int starSpacing;
    private boolean showText;
    private TextView textView;

    private OnClickListener clickListener;

    private RateCheckListener checkListener;

    public IntegerRatingBar(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        initClickListener();
        readAttributes(null, 0);
        buildStars();
    }

    public IntegerRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        initClickListener();
        readAttributes(attrs, 0);
        buildStars();
    }

    public IntegerRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        initClickListener();
        readAttributes(attrs, defStyleAttr);
        buildStars();
    }

    /**
     * Each star stores its zero-based index under tag_first so the shared click listener can tell
     * which star was tapped. Stars after the first get starSpacing as their left margin, and each
     * star is clickable only if the bar itself is.
     */
    private void buildStars() {
        removeAllViews();
        for (int i = 0; i < starCount; i++) {
            LayoutParams lp = new LayoutParams(starWidth, starHeight);
            View star = new View(context);
            if (i < rateSize) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    star.setBackground(SkinResources.getSkinDrawable(fillStarRes));
                } else {
                    star.setBackgroundResource(fillStarRes);
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    star.setBackground(SkinResources.getSkinDrawable(emptyStarRes));
                } else {
                    star.setBackgroundResource(emptyStarRes);
                }
            }


            if(i > 0){
                lp.leftMargin = starSpacing;
            }else{
                lp.leftMargin = 0;
            }
            star.setLayoutParams(lp);
            star.setTag(R.string.tag_first, i);
            star.setOnClickListener(clickListener);
            star.setClickable(isClickable());
            addView(star);
        }
        // The label is added after the stars, so it is child number starCount; setRateSize touches
        // only the children before it.
        if (showText) {
            textView = new TextView(context);
            textView.setTextColor(SkinResources.getSkinColor(R.color.T7,context));
            textView.setPadding(DensityUtil.dpToPx(3f,context),0,0,0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            addView(textView);
        }
        setGravity(Gravity.CENTER_VERTICAL);
    }

    // indices are positions within R.styleable.IntegerRatingBar
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Defaults: 5 stars, rating 0, 10 px spacing, 32 x 32 px stars and no label. Both star
        // drawables default to resource id 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntegerRatingBar, defStyle, 0);
        starCount = a.getInteger(5, 5);
        rateSize = a.getInteger(8,0);
        starSpacing = a.getDimensionPixelSize(6, 10);
        starWidth = a.getDimensionPixelSize(2, 32);
        starHeight = a.getDimensionPixelSize(1, 32);
        isIndicator = a.getBoolean(3, false);
        showText =  a.getBoolean(4, false);
        emptyStarRes = a.getResourceId(0, 0);
        fillStarRes = a.getResourceId(7, 0);
        a.recycle();
    }

    private void initClickListener() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isIndicator) {
                    // Tags are zero-based, so tapping the third star (tag 2) sets the rating to 3.
                    rateSize = (int) v.getTag(R.string.tag_first) + 1;
                    setRateSize(rateSize);
                    if (checkListener != null) {
                        checkListener.onRateChanged(rateSize);
                    }
                }

            }
        };
    }

    public int getRateSize(){
        return rateSize;
    }

    public void setIsIndicator(boolean indicator) {
        this.isIndicator = indicator;
    }


    public void setRateCheckListener(RateCheckListener rateCheckListener) {
        this.checkListener = rateCheckListener;
    }

    /**
     * Stores size as given but draws a copy clamped to 0 through starCount. With 5 stars, 7 fills
     * all five stars and -1 fills none, yet getRateSize returns 7 or -1. The stars must already
     * exist, because each one is fetched with getChildAt.
     */
    public void setRateSize(int size) {
        rateSize = size;
        int count = starCount;
        if (size < 0) {
            size = 0;
        }
        if (size >= count) {
            size = count;
        }
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (i < size) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(SkinResources.getSkinDrawable(fillStarRes));
                } else {
                    v.setBackgroundResource(fillStarRes);
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(SkinResources.getSkinDrawable(emptyStarRes));
                } else {
                    v.setBackgroundResource(emptyStarRes);
                }
            }
        }
    }

    /**
     * Does nothing unless showText was set, because only then is the label created.
     */
    public void setText(String name){
        if(textView != null) {
            textView.setText(name);
        }
    }
    public interface RateCheckListener {
        void onRateChanged(int rate);
    }
}
