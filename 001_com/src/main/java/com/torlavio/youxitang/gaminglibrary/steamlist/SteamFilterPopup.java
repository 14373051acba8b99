/*
 * Builds a drop-down filter window with three tag lists, for price, category and platform. Each
 * list is loaded lazily from a JSON asset and shown through its own FilterTagAdapter. The adapters
 * change select flags directly on the loaded beans, so the popup keeps a confirmed selection as
 * one index per list in selectedIndexes. Pressing OK hands the three selected tags to
 * onSelectListener and records them as confirmed; every dismissal calls restoreSelections, which
 * puts back the confirmed indexes and so drops choices not confirmed with OK. showBelow sizes the
 * window down to the screen bottom and rebinds the lists.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.FileUtils;
import com.evvenix.net.GsonProvider;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Steam游戏库筛选弹窗
 */
public final class SteamFilterPopup extends PopupWindow {
   private final Activity activity;

   /**
    * The lazy holders are created first and are evaluated only on the first getter call;
    * getWindowView below inflates the layout, and the adapter getters load their tag lists at that
    * point.
    */
   public SteamFilterPopup(Activity activity) {
      super();
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      this.activity = activity;
      // This default ignores the selection until setOnSelectListener replaces it.
      this.onSelectListener = (Function1) NoopSelectListener.instance;
      // Holds the confirmed positions for price, category and platform, in that order, each
      // starting at 0.
      this.selectedIndexes = new int[3];
      this.priceList = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final List<FilterTagBean> create() {  //标签价格
            return SteamFilterPopup.this.loadFilterTags("price");
         }
      }));
      this.categoryList = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final List<FilterTagBean> create() { //标签类型
            return SteamFilterPopup.this.loadFilterTags("category");
         }
      }));
      this.osList = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final List<FilterTagBean> create() {  //标签平台
            return SteamFilterPopup.this.loadFilterTags("os");
         }
      }));
      this.priceAdapter = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final FilterTagAdapter create() {
            return new FilterTagAdapter(SteamFilterPopup.this.getPriceList(), SteamFilterPopup.this.activity);
         }
      }));
      this.typeAdapter = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final FilterTagAdapter create() {
            return new FilterTagAdapter(SteamFilterPopup.this.getCategoryList(), SteamFilterPopup.this.activity);
         }
      }));
      this.platformAdapter = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final FilterTagAdapter create() {
            return new FilterTagAdapter(SteamFilterPopup.this.getOsList(), SteamFilterPopup.this.activity);
         }
      }));
      this.windowView = LazyKt.lazy((Function0) (new Function0() {
         @Override
         public Object invoke() {
            return this.create();
         }

         public final View create() {
            return LayoutInflater.from((Context)SteamFilterPopup.this.activity).inflate(R.layout.view_steam_filter_window, null,false);
         }
      }));
      // Each list gets a FlexboxLayoutManager so tags flow across rows instead of forming a single
      // column.
      View windowView = this.getWindowView();
      RecyclerView tagList = (RecyclerView)windowView.findViewById(R.id.priceTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "priceTagList");
      tagList.setLayoutManager(new FlexboxLayoutManager((Context)this.activity));
      tagList = (RecyclerView)windowView.findViewById(R.id.priceTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "priceTagList");
      tagList.setAdapter(this.getPriceAdapter());
      tagList = (RecyclerView)windowView.findViewById(R.id.priceTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "priceTagList");
      tagList.setNestedScrollingEnabled(false);
      tagList = (RecyclerView)windowView.findViewById(R.id.typeTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "typeTagList");
      tagList.setLayoutManager(new FlexboxLayoutManager((Context)this.activity));
      tagList = (RecyclerView)windowView.findViewById(R.id.typeTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "typeTagList");
      tagList.setAdapter(this.getTypeAdapter());
      tagList = (RecyclerView)windowView.findViewById(R.id.typeTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "typeTagList");
      tagList.setNestedScrollingEnabled(false);
      tagList = (RecyclerView)windowView.findViewById(R.id.platformTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "platformTagList");
      tagList.setLayoutManager(new FlexboxLayoutManager((Context)this.activity));
      // By this point the price and category lists have loaded through their adapters. This call
      // loads the os list and records each list's selected tag, the entry keyed all, as confirmed,
      // or leaves 0 when there is none.
      this.syncSelectedIndexes();
      tagList = (RecyclerView)windowView.findViewById(R.id.platformTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "platformTagList");
      tagList.setAdapter(this.getPlatformAdapter());
      tagList = (RecyclerView)windowView.findViewById(R.id.platformTagList);
      Intrinsics.checkExpressionValueIsNotNull(tagList, "platformTagList");
      tagList.setNestedScrollingEnabled(false);
      TextView buttonOk = (TextView)windowView.findViewById(R.id.buttonOk);
      buttonOk.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Sends a three-element list in price, category, platform order; an element is null
            // when its list has no selected tag.
            SteamFilterPopup.this.getOnSelectListener().invoke(CollectionsKt.listOf(new FilterTagBean[]{SteamFilterPopup.this.getPriceAdapter().getSelectedTag(), SteamFilterPopup.this.getTypeAdapter().getSelectedTag(), SteamFilterPopup.this.getPlatformAdapter().getSelectedTag()}));
            // This must run before dismiss, because dismissing triggers restoreSelections, which
            // would otherwise revert the choice just confirmed.
            SteamFilterPopup.this.syncSelectedIndexes();
            SteamFilterPopup.this.dismiss();
         }
      }));
      this.setOnDismissListener((OnDismissListener) (new OnDismissListener() {
         @Override
         public final void onDismiss() {
            // Runs on every dismissal, including touches outside the window; after OK the indexes
            // were just synced, so the selection stays as chosen.
            SteamFilterPopup.this.restoreSelections();
         }
      }));
      this.setContentView(this.getWindowView());
      // Uses the full screen width; the height is set later by showBelow from the anchor's
      // position.
      this.setWidth(DensityUtil.getScreenWidth(this.activity));
      this.setFocusable(true);
      // Together with focusable, this lets a touch outside the window dismiss it, which also
      // reverts unconfirmed choices.
      this.setOutsideTouchable(true);
      this.update();
      this.setBackgroundDrawable((Drawable)(new ColorDrawable(Color.parseColor("#70000000"))));
   }

   /**
    * Reads and parses the whole steamGameCategory asset on every call, then turns the inner map
    * under key into tags. Each entry key becomes a tag id and its value the display name, and only
    * the entry keyed all starts selected. A key absent from the asset yields an empty list.
    */
   private final List<FilterTagBean> loadFilterTags(String key) {
       String json = FileUtils.readAssetText((Context)this.activity, "steamGameCategory");
       List<FilterTagBean> tags = (List)(new ArrayList());
       Type type = (new CategoryMapToken()).getType();
       Map map = (Map)((Map)GsonProvider.getGson().fromJson(json, type)).get(key);
       if (map != null) {
           Iterator iterator = ((Set)map.entrySet()).iterator();

           while(true) {
               while(iterator.hasNext()) {
                   Map.Entry entry = (Map.Entry)iterator.next();
                   if (Intrinsics.areEqual((Object)(String)entry.getKey(), (Object) "all")) {
                       tags.add(new FilterTagBean((String)entry.getKey(), (String)entry.getValue(), true));
                   } else {
                       tags.add(new FilterTagBean((String)entry.getKey(), (String)entry.getValue(), false));
                   }
               }

               return tags;
           }
       }

       return tags;
   }

   /**
    * Each getter evaluates its lazy holder on the first call and returns the same object after
    * that.
    */
   private final List<FilterTagBean> getPriceList() {
      Lazy lazy = this.priceList;
      KProperty property = $$delegatedProperties[0];
      return (List)lazy.getValue();
   }

   private final List<FilterTagBean> getCategoryList() {
      Lazy lazy = this.categoryList;
      KProperty property = $$delegatedProperties[1];
      return (List)lazy.getValue();
   }

   private final List<FilterTagBean> getOsList() {
      Lazy lazy = this.osList;
      KProperty property = $$delegatedProperties[2];
      return (List)lazy.getValue();
   }

   private final FilterTagAdapter getPriceAdapter() {
      Lazy lazy = this.priceAdapter;
      KProperty property = $$delegatedProperties[3];
      return (FilterTagAdapter)lazy.getValue();
   }

   private final FilterTagAdapter getTypeAdapter() {
      Lazy lazy = this.typeAdapter;
      KProperty property = $$delegatedProperties[4];
      return (FilterTagAdapter)lazy.getValue();
   }

   private final FilterTagAdapter getPlatformAdapter() {
      Lazy lazy = this.platformAdapter;
      KProperty property = $$delegatedProperties[5];
      return (FilterTagAdapter)lazy.getValue();
   }

   private final View getWindowView() {
      Lazy lazy = this.windowView;
      KProperty property = $$delegatedProperties[6];
      return (View)lazy.getValue();
   }

   // Remembers the position of the selected tag in each list
   private final void syncSelectedIndexes() {
      // Scans each list fully, so if several tags are selected the last one wins; if none is, the
      // stored index keeps its earlier value.
      int index = 0;

      Iterator iterator;
      for(iterator = ((Iterable)this.getPriceList()).iterator(); iterator.hasNext(); ++index) {
         if (((FilterTagBean)iterator.next()).isSelect()) {
            this.selectedIndexes[0] = index;
         }
      }

      index = 0;

      for(iterator = ((Iterable)this.getCategoryList()).iterator(); iterator.hasNext(); ++index) {
         if (((FilterTagBean)iterator.next()).isSelect()) {
            this.selectedIndexes[1] = index;
         }
      }

      index = 0;

      for(iterator = ((Iterable)this.getOsList()).iterator(); iterator.hasNext(); ++index) {
         if (((FilterTagBean)iterator.next()).isSelect()) {
            this.selectedIndexes[2] = index;
         }
      }

   }

   // Puts back the selection that was remembered by syncSelectedIndexes
   private final void restoreSelections() {
      // Clears every flag first so that exactly one tag per list ends up selected. Each list must
      // have an element at its remembered index, or get throws; the index was taken from the same
      // list, and nothing shown here adds to or removes from the lists after loading.
      Iterator iterator = ((Iterable)this.getPriceList()).iterator();

      FilterTagBean tag;
      while(iterator.hasNext()) {
         tag = (FilterTagBean)iterator.next();
         tag.setSelect(false);
      }

      ((FilterTagBean)this.getPriceList().get(this.selectedIndexes[0])).setSelect(true);
      iterator = ((Iterable)this.getCategoryList()).iterator();

      while(iterator.hasNext()) {
         tag = (FilterTagBean)iterator.next();
         tag.setSelect(false);
      }

      ((FilterTagBean)this.getCategoryList().get(this.selectedIndexes[1])).setSelect(true);
      iterator = ((Iterable)this.getOsList()).iterator();

      while(iterator.hasNext()) {
         tag = (FilterTagBean)iterator.next();
         tag.setSelect(false);
      }

      ((FilterTagBean)this.getOsList().get(this.selectedIndexes[2])).setSelect(true);
   }

   /**
    * Rebinds all three lists so their views match the flags restored on the last dismissal.
    */
   private final void notifyAdapters() {
      this.getPriceAdapter().notifyDataSetChanged();
      this.getTypeAdapter().notifyDataSetChanged();
      this.getPlatformAdapter().notifyDataSetChanged();
   }

   /**
    * Casts back to the exact function type, since the field also accepts listeners declared with a
    * supertype of the list.
    */
   public final Function1<List<FilterTagBean>, Unit> getOnSelectListener() {
      return (Function1<List<FilterTagBean>, Unit>) (Function1) this.onSelectListener;
   }

   /**
    * The listener receives three tags for each OK press, built in the button handler.
    */
   public final void setOnSelectListener(Function1<? super List<FilterTagBean>, Unit> listener) {
      Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
      this.onSelectListener = listener;
   }

   /**
    * The height runs from the anchor's bottom edge to the bottom of the screen. For example, a
    * 1920 px screen with the anchor's top at y 300 and a height of 120 gives 1920 - 300 - 120 =
    * 1500 px.
    */
   public final void showBelow(View view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      int[] location = new int[]{0, 0};
      view.getLocationInWindow(location);
      this.setHeight(DensityUtil.getScreenHeight(this.activity) - location[1] - view.getHeight());
      this.showAsDropDown(view);
      // Rebinds after showing so a reopened window reflects the selection restored on the last
      // dismissal.
      this.notifyAdapters();
   }

   private Function1<? super List<FilterTagBean>, Unit> onSelectListener;
   private final int[] selectedIndexes;
   private final Lazy priceList;
   private final Lazy categoryList;
   private final Lazy osList;
   private final Lazy priceAdapter;
   private final Lazy typeAdapter;
   private final Lazy platformAdapter;
   private final Lazy windowView;
   /**
    * Property references in getter order, indexed 0 to 6 from priceList to windowView.
    */
   static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "priceList", "getPriceList()Ljava/util/List;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "categoryList", "getCategoryList()Ljava/util/List;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "osList", "getOsList()Ljava/util/List;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "priceAdapter", "getPriceAdapter()Lcom/torlavio/youxitang/gaminglibrary/steam/steamlist/SteamGamingFilterTagAdapter;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "typeAdapter", "getTypeAdapter()Lcom/torlavio/youxitang/gaminglibrary/steam/steamlist/SteamGamingFilterTagAdapter;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "platformAdapter", "getPlatformAdapter()Lcom/torlavio/youxitang/gaminglibrary/steam/steamlist/SteamGamingFilterTagAdapter;")), (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SteamFilterPopup.class), "windowView", "getWindowView()Landroid/view/View;"))};
}
