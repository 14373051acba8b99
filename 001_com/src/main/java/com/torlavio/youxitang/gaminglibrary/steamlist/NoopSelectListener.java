package com.torlavio.youxitang.gaminglibrary.steamlist;

import a.c.b.j;
import a.c.b.k;

import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;

import java.util.List;

/**
 * Default select listener. It accepts the confirmed tag list and ignores it.
 */
final class NoopSelectListener extends k implements a.c.a.b_2 {
   public static final NoopSelectListener instance = new NoopSelectListener();

   NoopSelectListener() {
      super(1);
   }

   @Override
   public Object a(Object tags) {
      this.onTagsChanged((List)tags);
      return a.k.a;
   }

   public final void onTagsChanged(List<FilterTagBean> it) {
      j.b(it, "it");
   }
}
