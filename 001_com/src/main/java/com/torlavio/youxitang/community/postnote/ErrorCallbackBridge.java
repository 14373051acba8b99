/*
 * Function-reference wrapper that forwards a Throwable to PublishErrorHandler.handleError and
 * returns Unit; the text-only publish path wraps it in a CallbackConsumer.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

final class ErrorCallbackBridge extends FunctionReference implements kotlin.jvm.functions.Function1 {
   final PublishErrorHandler handler;

   @Override
   public final kotlin.reflect.KDeclarationContainer getOwner() {
      return null;
   }

   @Override
   public Object invoke(Object p1) {
      Throwable it = (Throwable)p1;
      this.onError(it);
      return Unit.INSTANCE;
   }

   public final void onError(Throwable p1) {
      // A null Throwable throws here, before the handler is reached.
      Intrinsics.checkParameterIsNotNull(p1, "p1");
      this.handler.handleError(p1);
   }

   /**
    * The name and signature only feed Kotlin reflection; error handling does not depend on them.
    */
   @Override
   public final String getName() {
      return "doError";
   }

   @Override
   public final String getSignature() {
      return "invoke(Ljava/lang/Throwable;)V";
   }

   ErrorCallbackBridge(PublishErrorHandler handler) {
      super(1);
      this.handler = handler;
   }
}
