/*
 * Observable delegate for the old price string. The base class saves each assigned value and then
 * calls afterChange, which redraws the owning SteamPriceAttributes' view.
 */
package com.torlavio.youxitang.widget;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

// Refreshes the owner's price view whenever the old price changes.
public final class OldPriceObserver extends ObservableProperty<Object> {
   final Object initialValue;
   final SteamPriceAttributes owner;

   public OldPriceObserver(Object initialValue, Object startValue, SteamPriceAttributes owner) {
      // The delegate's current value starts as startValue. initialValue only holds the first
      // argument.
      super(startValue);
      this.initialValue = initialValue;
      this.owner = owner;
   }

   @Override
   protected void afterChange(KProperty<?> property, Object oldValue, Object newValue) {
      Intrinsics.checkParameterIsNotNull(property, "property");
      // The cast accepts null but throws for a non-String value. Reassigning the same price still
      // refreshes the view.
      String newPrice = (String)newValue;
      String oldPrice = (String)oldValue;
      this.owner.getPriceView().refreshPrices();
   }
}
