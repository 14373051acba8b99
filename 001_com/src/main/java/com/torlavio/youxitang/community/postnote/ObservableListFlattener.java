package com.torlavio.youxitang.community.postnote;

import a.c.b.j;

import io.reactivex.c.f;

import java.util.List;

final class ObservableListFlattener implements f {
   public static final ObservableListFlattener INSTANCE = new ObservableListFlattener();

   /**
    * Joins a list of upload request streams into a single stream of their results.
    */
   public final io.reactivex.d_2 flattenObservables(List observables) {
      j.b(observables, "it");
      return io.reactivex.d_2.a((Iterable)observables);
   }

   @Override
   public Object a(Object value) {
      return this.flattenObservables((List)value);
   }

   private ObservableListFlattener() {
   }
}
