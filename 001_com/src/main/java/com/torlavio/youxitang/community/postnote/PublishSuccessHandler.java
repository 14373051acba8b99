package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class PublishSuccessHandler extends Lambda implements kotlin.jvm.functions.Function1 {
   final PostNotePresenter presenter;
   final List urls;

   @Override
   public Object invoke(Object value) {
      this.onPublished((String)value);
      return kotlin.Unit.INSTANCE;
   }

   /**
    * Order matters: the event is posted before the stores are cleared, because postPublishEvent
    * reads title and content from them.
    */
   public final void onPublished(String postid) {
      Intrinsics.checkParameterIsNotNull(postid, "postid");
      PostNotePresenter.access$getView$p(this.presenter).close();
      PostNotePresenter.access$getView$p(this.presenter).showToast("发送成功");
      PostNotePresenter.access$publishPostFrom(this.presenter, this.urls, postid);
      PostNotePresenter.access$setContentFrom(this.presenter, "");
      PostNotePresenter.access$setTitleFrom(this.presenter, "");
   }

   PublishSuccessHandler(PostNotePresenter presenter, List urls) {
      super(1);
      this.presenter = presenter;
      this.urls = urls;
   }
}
