package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import com.evvenix.net.GsonProvider;

import io.reactivex.c.f;

import java.util.List;

final class UrlListToJsonMapper implements f {
   public static final UrlListToJsonMapper INSTANCE = new UrlListToJsonMapper();

   /**
    * Despite the class name, this serializes the collected attachment ids into one JSON array
    * string for publishPost.
    */
   public final String toJson(List ids) {
      j.b(ids, "it");
      return GsonProvider.getGson().toJson(ids);
   }

   @Override
   public Object a(Object value) {
      return this.toJson((List)value);
   }

   private UrlListToJsonMapper() {
   }
}
