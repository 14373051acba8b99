package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.PublishPostBean;

import io.reactivex.c.e;

/**
 * Success consumer for the no-image branch. Like PublishIdConsumer, it turns a null id into ""
 * before calling onPublished.
 */
final class UploadPublishIdConsumer implements e {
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

   UploadPublishIdConsumer(PublishSuccessHandler successHandler) {
      this.successHandler = successHandler;
   }
}
