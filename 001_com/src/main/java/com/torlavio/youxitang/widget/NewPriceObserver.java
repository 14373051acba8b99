/*
 * Observable delegate for the new price string of a SteamPriceAttributes. Every assignment is
 * stored by the base class, after which afterChange redraws the owner's price view.
 */
package com.torlavio.youxitang.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

// Refreshes the owner's price view whenever the new price changes.
public final class NewPriceObserver extends ObservableProperty<Object> {
   final Object initialValue;
   final SteamPriceAttributes owner;

   public NewPriceObserver(Object initialValue, Object startValue, SteamPriceAttributes owner) {
      // The delegate's current value comes from startValue. initialValue only retains the first
      // argument.
      super(startValue);
      this.initialValue = initialValue;
      this.owner = owner;
   }

   @Override
   protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
      Intrinsics.checkParameterIsNotNull(property, "property");
      // A null value passes this cast. A non-String value throws, and the same string set twice
      // still triggers a redraw.
      String newPrice = (String)newValue;
      String oldPrice = (String)oldValue;
      this.owner.getPriceView().refreshPrices();
   }
}
