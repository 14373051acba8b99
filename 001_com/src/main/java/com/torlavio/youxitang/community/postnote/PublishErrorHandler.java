package com.torlavio.youxitang.community.postnote;

import a.c.b.j;
import a.c.b.k;

import com.evvenix.net.retrofit.error.ApiException;

/**
 * Shared failure path. It always unlocks inputs, then shows the ApiException message, or a fixed
 * failure toast for any other error.
 */
final class PublishErrorHandler extends k implements a.c.a.b_2 {
   final PostNotePresenter presenter;

   @Override
   public Object a(Object value) {
      this.handleError((Throwable)value);
      return a.k.a;
   }

   public final void handleError(Throwable throwable) {
      j.b(throwable, "throwable");
      PostNotePresenter.access$getView$p(this.presenter).unlockInputs();
      if(throwable instanceof ApiException) {
         PostNotePresenter.access$getView$p(this.presenter).showToast(throwable.getMessage());
      } else {
         PostNotePresenter.access$getView$p(this.presenter).showToast("发送失败");
      }

   }

   PublishErrorHandler(PostNotePresenter presenter) {
      super(1);
      this.presenter = presenter;
   }
}
