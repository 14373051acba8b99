package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.PublishPostBean;

import io.reactivex.c.e;

/**
 * Success consumer for the image branch. It takes the new post id from the result, uses "" when it
 * is null, and calls onPublished.
 */
final class PublishIdConsumer implements e {
   final PublishSuccessHandler successHandler;

   public final void handleResult(Result it) {
      PublishSuccessHandler handler = this.successHandler;
      j.a(it, "it");
      String id = ((PublishPostBean)it.getData()).getId();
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
