package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import io.reactivex.c.e;

final class CallbackConsumer implements e {
   private final a.c.a.b_2 callback;

   /**
    * Adapts a one-argument callback to a consumer. The callback's result is checked and then
    * discarded.
    */
   @Override
   public final void accept(Object value) {
      Object result = this.callback.a(value);
      j.a(result, "invoke(...)");
   }

   CallbackConsumer(a.c.a.b_2 callback) {
      this.callback = callback;
   }
}
