/*
 * Singleton RxJava function that merges a list of Flowables into one, subscribing to all of them
 * and emitting items as they arrive; the upload pipeline uses it to run each buffered group of
 * uploads concurrently.
 */
package com.torlavio.youxitang.community.postnote;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import java.util.List;

final class ObservableListFlattener implements Function {
   public static final ObservableListFlattener INSTANCE = new ObservableListFlattener();

   public final io.reactivex.Flowable flattenObservables(List observables) {
      Intrinsics.checkParameterIsNotNull(observables, "it");
      return io.reactivex.Flowable.merge((Iterable)observables);
   }

   @Override
   public Object apply(Object value) {
      return this.flattenObservables((List)value);
   }

   private ObservableListFlattener() {
   }
}
