package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.AccessUrls;
import com.torlavio.youxitang.community.beans.UploadImageBean;

import io.reactivex.functions.Function;

import java.util.List;

final class UploadUrlCollector implements Function {
   final List urls;

   @Override
   public Object apply(Object value) {
      return this.collectUrl((Result)value);
   }

   /**
    * Appends the image URL to the shared list, or "" when data, URLs or the URL itself is null, so
    * every result adds one entry. Returns the attachment id, or "" when data is null.
    */
   public final String collectUrl(Result it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      List urlList = this.urls;
      UploadImageBean data = (UploadImageBean)it.getData();
      AccessUrls accessUrls;
      String orig;
      if(data == null || (accessUrls = data.getAccessUrls()) == null || (orig = accessUrls.getOrig()) == null) {
         orig = "";
      }

      urlList.add(orig);
      return data == null ? "" : data.getAttachmentId();
   }

   UploadUrlCollector(List urls) {
      this.urls = urls;
   }
}
