/*
 * Takes the server's publish Result, reads the new post id from its PublishPostBean data and
 * passes it to PublishSuccessHandler.onPublished; the image-upload path subscribes with it.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.PublishPostBean;

import io.reactivex.functions.Consumer;

final class PublishIdConsumer implements Consumer {
   final PublishSuccessHandler successHandler;

   public final void handleResult(Result it) {
      PublishSuccessHandler handler = this.successHandler;
      Intrinsics.checkExpressionValueIsNotNull(it, "it");
      String id = ((PublishPostBean)it.getData()).getId();
      // A null id becomes an empty string because onPublished rejects null.
      if(id == null) {
         id = "";
      }

      handler.onPublished(id);
   }

   @Override
   public void accept(Object value) {
      this.handleResult((Result)value);
   }

   PublishIdConsumer(PublishSuccessHandler successHandler) {
      this.successHandler = successHandler;
   }
}
