/*
 * Finishes a successful publish: it closes the view, shows a send-succeeded toast, broadcasts the
 * new post through the presenter and clears the stored title and content drafts.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class PublishSuccessHandler extends Lambda implements kotlin.jvm.functions.Function1 {
   final PostNotePresenter presenter;
   /**
    * This is the same list that the upload pipeline fills with image URLs; it is empty for a
    * text-only post.
    */
   final List urls;

   @Override
   public Object invoke(Object value) {
      this.onPublished((String)value);
      return kotlin.Unit.INSTANCE;
   }

   public final void onPublished(String postid) {
      Intrinsics.checkParameterIsNotNull(postid, "postid");
      PostNotePresenter.getView(this.presenter).close();
      PostNotePresenter.getView(this.presenter).showToast("发送成功");
      // The event is posted before the drafts are cleared because postPublishEvent reads the
      // current title and content.
      PostNotePresenter.postPublishEvent(this.presenter, this.urls, postid);
      PostNotePresenter.setContent(this.presenter, "");
      PostNotePresenter.setTitle(this.presenter, "");
   }

   PublishSuccessHandler(PostNotePresenter presenter, List urls) {
      super(1);
      this.presenter = presenter;
      this.urls = urls;
   }
}
