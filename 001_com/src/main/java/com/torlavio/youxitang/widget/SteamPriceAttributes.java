/*
 * Holds the six display settings of a SteamPriceView: the discount, the old and new price strings,
 * and three pixel text sizes. Each sits behind an observable delegate that calls the view's
 * refreshPrices after every assignment. The constructor seeds every delegate with a default. It
 * then overwrites values from the layout's SteamPriceView styled attributes when an AttributeSet
 * is given, or reassigns the defaults when it is not. Accessors pass the KProperty found at a
 * fixed index of the static properties array, so the array order and those indices must stay
 * aligned.
 */
package com.torlavio.youxitang.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.torlavio.youxitang.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class SteamPriceAttributes {
    /**
     * Index 0 is discount, 1 oldPrice, 2 newPrice, 3 newPriceTextSize, 4 oldPriceTextSize and 5
     * discountTextSize. The array is filled once in the static block and passed to each delegate
     * as its property argument.
     */
    static final KProperty[] properties;
    private final Context context;
    private final ReadWriteProperty discountDelegate;
    /**
     * Target of every refresh. It is assigned before any delegate exists, because the setters
     * called later in the constructor already reach getPriceView().
     */
    private final SteamPriceView priceView;
    private final ReadWriteProperty oldPriceDelegate;
    private final ReadWriteProperty newPriceDelegate;
    private final ReadWriteProperty newPriceTextSizeDelegate;
    private final ReadWriteProperty oldPriceTextSizeDelegate;
    private final ReadWriteProperty discountTextSizeDelegate;

    public final int getDiscount() {
        // The value is unboxed through Number, so the delegate must hold a numeric value. The
        // setter's int is boxed automatically.
        return ((Number) this.discountDelegate.getValue(this, properties[0])).intValue();
    }

    public final void setDiscount(int value) {
        this.discountDelegate.setValue(this, properties[0], value);
    }

    public final String getOldPrice() {
        return (String) this.oldPriceDelegate.getValue(this, properties[1]);
    }

    public final void setOldPrice(String value) {
        // Null is rejected before the delegate sees it, so this setter never stores a null price.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.oldPriceDelegate.setValue(this, properties[1], value);
    }

    public final String getNewPrice() {
        return (String) this.newPriceDelegate.getValue(this, properties[2]);
    }

    public final void setNewPrice(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.newPriceDelegate.setValue(this, properties[2], value);
    }

    public final int getNewPriceTextSize() {
        return ((Number) this.newPriceTextSizeDelegate.getValue(this, properties[3])).intValue();
    }

    public final void setNewPriceTextSize(int value) {
        this.newPriceTextSizeDelegate.setValue(this, properties[3], value);
    }

    public final int getOldPriceTextSize() {
        return ((Number) this.oldPriceTextSizeDelegate.getValue(this, properties[4])).intValue();
    }

    public final void setOldPriceTextSize(int value) {
        this.oldPriceTextSizeDelegate.setValue(this, properties[4], value);
    }

    public final int getDiscountTextSize() {
        return ((Number) this.discountTextSizeDelegate.getValue(this, properties[5])).intValue();
    }

    public final void setDiscountTextSize(int value) {
        this.discountTextSizeDelegate.setValue(this, properties[5], value);
    }

    /**
     * attrs may be null. The given layout receives refreshPrices calls while this constructor is
     * still running, once for each setter it invokes.
     */
    public SteamPriceAttributes(Context context, AttributeSet attrs, SteamPriceView layout) {
        super();
        this.context = context;
        this.priceView = layout;
        Object initial = Integer.valueOf(0);
        this.discountDelegate = (ReadWriteProperty)(new DiscountObserver(initial, initial, this));
        // Creating a delegate does not fire afterChange. The first refresh comes from the setter
        // calls further down.
        this.oldPriceDelegate = (ReadWriteProperty)(new OldPriceObserver("", "", this));
        this.newPriceDelegate = (ReadWriteProperty)(new NewPriceObserver("", "", this));
        // When attrs is null these start sizes of 11 and 10 sp, converted to pixels, remain the text
        // sizes. With attrs they are replaced by the pixel sizes read from the layout.
        initial = Integer.valueOf((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0F, this.context.getResources().getDisplayMetrics()));
        this.newPriceTextSizeDelegate = (ReadWriteProperty)(new NewPriceTextSizeObserver(initial, initial, this));
        // The conversion uses the scaled density: 10 sp at 1.5 gives 15 px. A fractional result,
        // such as 16.5 for 11 sp, is truncated to 16 by the int cast.
        initial = Integer.valueOf((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, this.context.getResources().getDisplayMetrics()));
        this.oldPriceTextSizeDelegate = (ReadWriteProperty)(new OldPriceTextSizeObserver(initial, initial, this));
        initial = Integer.valueOf((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, this.context.getResources().getDisplayMetrics()));
        this.discountTextSizeDelegate = (ReadWriteProperty)(new DiscountTextSizeObserver(initial, initial, this));
        if (attrs != null) {
            // Reads only the SteamPriceView styleable set, with no default style attribute or
            // style resource. The array is recycled at the end of this branch.
            TypedArray styledAttributes = this.context.obtainStyledAttributes(attrs, R.styleable.SteamPriceView, 0, 0);

            // Each string attribute is read twice, once to test presence and once for the value.
            // An absent attribute keeps its default and causes no refresh.
            if (styledAttributes.getString(R.styleable.SteamPriceView_discount) != null) {
                String discountText = styledAttributes.getString(R.styleable.SteamPriceView_discount);
                Intrinsics.checkExpressionValueIsNotNull(discountText, "styledAttributes.getStri\u2026.SteamPriceView_discount)");
                // Text that is not an integer falls back to 0. For example, "25" gives 25, while
                // "25%" and "abc" give 0.
                Integer discount = StringsKt.toIntOrNull(discountText);
                this.setDiscount(discount != null ? discount.intValue() : 0);
            }

            if (styledAttributes.getString(R.styleable.SteamPriceView_oldPrice) != null) {
                String oldPriceText = styledAttributes.getString(R.styleable.SteamPriceView_oldPrice);
                Intrinsics.checkExpressionValueIsNotNull(oldPriceText, "styledAttributes.getStri\u2026.SteamPriceView_oldPrice)");
                this.setOldPrice(oldPriceText);
            }

            if (styledAttributes.getString(R.styleable.SteamPriceView_newPrice) != null) {
                String newPriceText = styledAttributes.getString(R.styleable.SteamPriceView_newPrice);
                Intrinsics.checkExpressionValueIsNotNull(newPriceText, "styledAttributes.getStri\u2026.SteamPriceView_newPrice)");
                this.setNewPrice(newPriceText);
            }

            // The three text sizes are always assigned in this branch, so they refresh the view
            // even when the layout omits them. In that case getDimensionPixelSize returns the
            // sp-derived default supplied here.
            Resources resources = this.context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            this.setNewPriceTextSize(styledAttributes.getDimensionPixelSize(R.styleable.SteamPriceView_newPriceTextSize, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0F, resources.getDisplayMetrics())));
            resources = this.context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            this.setOldPriceTextSize(styledAttributes.getDimensionPixelSize(R.styleable.SteamPriceView_oldPriceTextSize, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, resources.getDisplayMetrics())));
            resources = this.context.getResources();
            Intrinsics.checkExpressionValueIsNotNull(resources, "context.resources");
            this.setDiscountTextSize(styledAttributes.getDimensionPixelSize(R.styleable.SteamPriceView_discountTextSize, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, resources.getDisplayMetrics())));
            // The TypedArray goes back for reuse and must not be read after this call.
            styledAttributes.recycle();
        }else {
            // Without attributes, the prices are reassigned the values they already hold. Each
            // assignment still fires afterChange, giving three refreshes, while the text sizes
            // keep their converted defaults.
            this.setDiscount(0);
            this.setOldPrice("");
            this.setNewPrice("");
        }

    }

    /**
     * The six observer delegates call this to reach the view they redraw.
     */
    public final SteamPriceView getPriceView() {
        return this.priceView;
    }

    static {
        // Each reference carries a property name and its JVM getter signature. The position in
        // this array is the index that accessor passes to its delegate.
        KProperty[] references = new KProperty[]{(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "discount", "getDiscount()I")), (KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "oldPrice", "getOldPrice()Ljava/lang/String;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "newPrice", "getNewPrice()Ljava/lang/String;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "newPriceTextSize", "getNewPriceTextSize()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "oldPriceTextSize", "getOldPriceTextSize()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamPriceAttributes.class), "discountTextSize", "getDiscountTextSize()I"))};
        properties = references;
    }
}
