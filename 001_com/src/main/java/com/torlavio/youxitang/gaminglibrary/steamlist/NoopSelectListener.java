/*
 * Acts as the default selection callback: the shared instance takes the list of tags, checks only
 * that it is not null and returns Unit, doing nothing else.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;

import java.util.List;

final class NoopSelectListener extends Lambda implements Function1 {
   public static final NoopSelectListener instance = new NoopSelectListener();

   NoopSelectListener() {
      super(1);
   }

   @Override
   public Object invoke(Object tags) {
      this.onTagsChanged((List)tags);
      return Unit.INSTANCE;
   }

   public final void onTagsChanged(List<FilterTagBean> it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
   }
}
