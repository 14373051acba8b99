package com.torlavio.youxitang.community.postnote;

import a.c.b.i;
import a.c.b.j;
import a.k;

/**
 * Error wrapper for the image branch. Every throwable is passed unchanged to the shared
 * PublishErrorHandler.handleError.
 */
final class ErrorCallbackAdapter extends i implements a.c.a.b_2 {
   final PublishErrorHandler handler;

   @Override
   public final a.f.c_2 a() {
      return null;
   }

   @Override
   public Object a(Object p1) {
      Throwable it = (Throwable)p1;
      this.onError(it);
      return k.a;
   }

   public final void onError(Throwable p1) {
      j.b(p1, "p1");
      this.handler.handleError(p1);
   }

   @Override
   public final String b() {
      return "doError";
   }

   @Override
   public final String c() {
      return "invoke(Ljava/lang/Throwable;)V";
   }

   ErrorCallbackAdapter(PublishErrorHandler handler) {
      super(1);
      this.handler = handler;
   }
}
