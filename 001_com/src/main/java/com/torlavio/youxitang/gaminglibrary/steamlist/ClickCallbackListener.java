package com.torlavio.youxitang.gaminglibrary.steamlist;

import a.c.b.j;

import android.view.View;

/**
 * Adapts a one-argument callback to a click listener, passing the clicked view to it.
 */
final class ClickCallbackListener implements View.OnClickListener {
   private final a.c.a.b_2 callback;

   ClickCallbackListener(a.c.a.b_2 callback) {
      this.callback = callback;
   }

   @Override
   public final void onClick(View it) {
      j.a(this.callback.a(it), "invoke(...)");
   }
}
