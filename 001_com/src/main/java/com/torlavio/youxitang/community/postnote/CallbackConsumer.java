/*
 * Adapts a Kotlin Function1 to an RxJava Consumer, so the presenter's error lambdas can be passed
 * to subscribe.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Consumer;

final class CallbackConsumer implements Consumer {
   private final kotlin.jvm.functions.Function1 callback;

   @Override
   public final void accept(Object value) {
      Object result = this.callback.invoke(value);
      // Throws if the callback returns null.
      Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
   }

   CallbackConsumer(kotlin.jvm.functions.Function1 callback) {
      this.callback = callback;
   }
}
