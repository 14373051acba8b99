/*
 * Kotlin ObservableProperty delegate that holds the integer discount of a SteamPriceAttributes.
 * The base class stores each assigned value and then calls afterChange, which redraws the owner's
 * price view.
 */
package com.torlavio.youxitang.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

// Refreshes the owner's price view whenever the discount changes.
public final class DiscountObserver extends ObservableProperty<Object> {
    final Object initialValue;
    final SteamPriceAttributes owner;

    public DiscountObserver(Object initialValue, Object startValue, SteamPriceAttributes owner) {
        // The delegate's current value starts from startValue. The initialValue field only keeps
        // the first argument.
        super(startValue);
        this.initialValue = initialValue;
        this.owner = owner;
    }

    @Override
    protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        // A non-numeric value makes this cast throw before the refresh. An assignment equal to the
        // old value still refreshes.
        int newDiscount = ((Number)newValue).intValue();
        int oldDiscount = ((Number)oldValue).intValue();
        this.owner.getPriceView().refreshPrices();
    }
}
