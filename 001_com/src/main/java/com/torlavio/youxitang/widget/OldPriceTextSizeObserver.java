/*
 * Observable delegate for the old price text size in pixels. The base class records each
 * assignment, then afterChange makes the owner's price view redraw.
 */
package com.torlavio.youxitang.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

// Refreshes the owner's price view whenever the old price text size changes.
public final class OldPriceTextSizeObserver extends ObservableProperty<Object> {
   final Object initialValue;
   final SteamPriceAttributes owner;

   public OldPriceTextSizeObserver(Object initialValue, Object startValue, SteamPriceAttributes owner) {
      // The current size begins from startValue, given to the base class. initialValue simply
      // retains the first argument.
      super(startValue);
      this.initialValue = initialValue;
      this.owner = owner;
   }

   @Override
   protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
      Intrinsics.checkParameterIsNotNull(property, "property");
      // A non-numeric value throws before the redraw. Setting an equal size still triggers a
      // refresh.
      int newSize = ((Number)newValue).intValue();
      int oldSize = ((Number)oldValue).intValue();
      this.owner.getPriceView().refreshPrices();
   }
}
