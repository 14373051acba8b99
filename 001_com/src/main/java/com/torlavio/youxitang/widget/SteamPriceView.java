/*
 * Shows a price as a small inflated layout with three text views: a discount badge, an old price
 * and a new price. The constructor builds SteamPriceAttributes, then inflates the layout, fills it
 * in and adds it as a child. updatePriceViews chooses among four display states based on the old
 * price, the discount and the new price. refreshPrices re-runs that choice on the child.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;

import kotlin.jvm.internal.Intrinsics;

import skin.support.widget.SkinCompatFrameLayout;

public final class SteamPriceView extends SkinCompatFrameLayout {
    private final SteamPriceAttributes settings;

    public SteamPriceView(Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public SteamPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public SteamPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The attributes must exist before addPriceView runs, because it reads them to fill in the
        // layout.
        this.settings = new SteamPriceAttributes(context, attrs, this);
        addPriceView();
    }

    /**
     * Does nothing when the view is null. Otherwise text sizes are set first, in pixels, whatever
     * state follows. The states are checked in order: an empty old price, an old price of exactly
     * zero, a discount of 0, and finally a positive discount together with a non-empty new price.
     */
    private final void updatePriceViews(View layoutView) {
        SteamPriceAttributes attributes;
        if (layoutView != null) {
            attributes = this.settings;
            ((TextView) layoutView.findViewById(R.id.textDiscount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getDiscountTextSize());
            ((TextView) layoutView.findViewById(R.id.textOldPrice)).setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getOldPriceTextSize());
            ((TextView) layoutView.findViewById(R.id.textNewPrice)).setTextSize(TypedValue.COMPLEX_UNIT_PX, attributes.getNewPriceTextSize());
            String oldPrice = attributes.getOldPrice();
            boolean isEmpty = false;
            // An empty old price hides this whole view and leaves its children untouched. Each
            // later state sets VISIBLE again, so a refresh can bring the view back.
            if (oldPrice.length() == 0) {
                isEmpty = true;
            }
            if (isEmpty) {
                setVisibility(GONE);
            } else if (Intrinsics.areEqual(attributes.getOldPrice(), "0") || Intrinsics.areEqual(attributes.getOldPrice(), "0.0") || Intrinsics.areEqual(attributes.getOldPrice(), "0.00")) {
                setVisibility(VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.textDiscount);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textDiscount");
                textView.setVisibility(GONE);
                textView = (TextView) layoutView.findViewById(R.id.textOldPrice);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textOldPrice");
                textView.setVisibility(GONE);
                textView = (TextView) layoutView.findViewById(R.id.textNewPrice);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textNewPrice");
                textView.setVisibility(VISIBLE);
                ((TextView) layoutView.findViewById(R.id.textNewPrice)).setBackgroundResource(R.drawable.steam_only_price);
                textView = (TextView) layoutView.findViewById(R.id.textNewPrice);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textNewPrice");
                // A fixed label replaces the number here, so no currency sign is added.
                textView.setText("免费");
            } else if (attributes.getDiscount() == 0) {
                setVisibility(VISIBLE);
                TextView textView = (TextView) layoutView.findViewById(R.id.textDiscount);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textDiscount");
                textView.setVisibility(GONE);
                textView = (TextView) layoutView.findViewById(R.id.textOldPrice);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textOldPrice");
                textView.setVisibility(GONE);
                textView = (TextView) layoutView.findViewById(R.id.textNewPrice);
                Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textNewPrice");
                textView.setVisibility(VISIBLE);
                ((TextView) layoutView.findViewById(R.id.textNewPrice)).setBackgroundResource(R.drawable.steam_only_price);
                TextView newPriceText = (TextView) layoutView.findViewById(R.id.textNewPrice);
                Intrinsics.checkExpressionValueIsNotNull(newPriceText, "layoutView.textNewPrice");
                StringBuilder sb = new StringBuilder();
                sb.append("¥");
                sb.append(attributes.getOldPrice());
                newPriceText.setText(sb.toString());
            } else {
                // The old price was already found non-empty above. What decides this branch is a
                // positive discount together with a non-empty new price.
                String price = attributes.getOldPrice();
                boolean hasText = false;
                if (price.length() > 0) {
                    hasText = true;
                }
                // A negative discount or an empty new price matches no state. Nothing changes, and
                // this view keeps whatever visibility and texts an earlier pass left.
                if (hasText && attributes.getDiscount() > 0) {
                    price = attributes.getNewPrice();
                    hasText = false;
                    if (price.length() > 0) {
                        hasText = true;
                    }
                    if (hasText) {
                        setVisibility(VISIBLE);
                        TextView textView = (TextView) layoutView.findViewById(R.id.textDiscount);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textDiscount");
                        // The badge is a minus sign, the discount and a percent sign: a discount
                        // of 40 gives "-40%". An old price of "100" and a new price of "60" give
                        // "¥100" and "¥60".
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("-");
                        stringBuilder.append(attributes.getDiscount());
                        stringBuilder.append('%');
                        textView.setText(stringBuilder.toString());
                        TextView oldPriceText = (TextView) layoutView.findViewById(R.id.textOldPrice);
                        Intrinsics.checkExpressionValueIsNotNull(oldPriceText, "layoutView.textOldPrice");
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("¥");
                        stringBuilder2.append(attributes.getOldPrice());
                        oldPriceText.setText(stringBuilder2.toString());
                        textView = (TextView) layoutView.findViewById(R.id.textNewPrice);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textNewPrice");
                        StringBuilder stringBuilder3 = new StringBuilder();
                        stringBuilder3.append("¥");
                        stringBuilder3.append(attributes.getNewPrice());
                        textView.setText(stringBuilder3.toString());
                        oldPriceText = (TextView) layoutView.findViewById(R.id.textOldPrice);
                        Intrinsics.checkExpressionValueIsNotNull(oldPriceText, "layoutView.textOldPrice");
                        TextPaint paint = oldPriceText.getPaint();
                        Intrinsics.checkExpressionValueIsNotNull(paint, "layoutView.textOldPrice.paint");
                        // setFlags adds the strike-through flag to the paint's existing flag set,
                        // keeping the others.
                        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        // All three views are made visible again, because the earlier states hide
                        // the badge and the old price.
                        TextView newPriceText = (TextView) layoutView.findViewById(R.id.textNewPrice);
                        Intrinsics.checkExpressionValueIsNotNull(newPriceText, "layoutView.textNewPrice");
                        newPriceText.setVisibility(VISIBLE);
                        oldPriceText = (TextView) layoutView.findViewById(R.id.textOldPrice);
                        Intrinsics.checkExpressionValueIsNotNull(oldPriceText, "layoutView.textOldPrice");
                        oldPriceText.setVisibility(VISIBLE);
                        textView = (TextView) layoutView.findViewById(R.id.textDiscount);
                        Intrinsics.checkExpressionValueIsNotNull(textView, "layoutView.textDiscount");
                        textView.setVisibility(VISIBLE);
                        ((TextView) layoutView.findViewById(R.id.textNewPrice)).setBackgroundResource(R.drawable.steam_new_price);
                    }
                }
            }
        }
    }

    private final void addPriceView() {
        // Inflated without a parent and added afterwards at wrap-content size. Prices are
        // filled in before the view is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_new_price, null, false);
        updatePriceViews(view);
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public final void refreshPrices() {
        // Child 0 is the layout that addPriceView added, as long as nothing is inserted before it.
        // With no children, getChildAt returns null and the update does nothing.
        updatePriceViews(getChildAt(0));
    }

    /**
     * Exposes the same attributes object that each update reads from.
     */
    public final SteamPriceAttributes getSetting() {
        return this.settings;
    }
}
