/*
 * Singleton RxJava function that serializes a list to a JSON string with the shared Gson; the
 * presenter applies it to each group of attachment ids before publishing.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import com.evvenix.net.GsonProvider;

import io.reactivex.functions.Function;

import java.util.List;

final class UrlListToJsonMapper implements Function {
   public static final UrlListToJsonMapper INSTANCE = new UrlListToJsonMapper();

   public final String toJson(List ids) {
      Intrinsics.checkParameterIsNotNull(ids, "it");
      return GsonProvider.getGson().toJson(ids);
   }

   @Override
   public Object apply(Object value) {
      return this.toJson((List)value);
   }

   private UrlListToJsonMapper() {
   }
}
