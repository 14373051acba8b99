/*
 * Wraps a Kotlin function of a View as an Android click listener; each click calls the function
 * with the clicked view and then checks that the returned value is not null.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

final class ClickCallbackListener implements View.OnClickListener {
   private final Function1<View, Unit> callback;

   ClickCallbackListener(Function1<View, Unit> callback) {
      this.callback = callback;
   }

   @Override
   public final void onClick(View it) {
      Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(it), "invoke(...)");
   }
}
