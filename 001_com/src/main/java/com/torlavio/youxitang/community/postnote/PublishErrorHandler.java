/*
 * Handles a failed publish: it unlocks the inputs that publish locked and shows a toast.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.evvenix.net.retrofit.error.ApiException;

final class PublishErrorHandler extends Lambda implements kotlin.jvm.functions.Function1 {
   final PostNotePresenter presenter;

   @Override
   public Object invoke(Object value) {
      this.handleError((Throwable)value);
      return kotlin.Unit.INSTANCE;
   }

   public final void handleError(Throwable throwable) {
      Intrinsics.checkParameterIsNotNull(throwable, "throwable");
      // Inputs are unlocked first, so the user can retry whatever the error was.
      PostNotePresenter.getView(this.presenter).unlockInputs();
      // An ApiException's own message is shown; any other error gets a generic send-failed
      // message.
      if(throwable instanceof ApiException) {
         PostNotePresenter.getView(this.presenter).showToast(throwable.getMessage());
      } else {
         PostNotePresenter.getView(this.presenter).showToast("发送失败");
      }

   }

   PublishErrorHandler(PostNotePresenter presenter) {
      super(1);
      this.presenter = presenter;
   }
}
