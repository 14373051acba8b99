/*
 * Shows a list of filter tags as selectable chips. The constructor takes the caller's list of
 * FilterTagBean objects; onCreateViewHolder inflates one tag view and onBindViewHolder passes the
 * position to ViewHolder.bind, which sets the icon, text, colours and width from the tag at that
 * position. A click on an unselected tag clears the select flag on every tag in the list, sets it
 * on the clicked one and rebinds all rows. The list objects themselves therefore carry the
 * selection that getSelectedTag later reads.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;

import java.util.Iterator;
import java.util.List;

/**
 * 游戏过滤标签adapter
 */
public final class FilterTagAdapter extends RecyclerView.Adapter {
   /**
    * Null holders are skipped; otherwise the holder reads its own tag from filterTags by position.
    */
   public void bindTag(ViewHolder holder, int position) {
      if (holder != null) {
         holder.bind(position);
      }
   }

   /**
    * The list reference is stored, not copied, so select flags changed by clicks here are visible
    * to whoever owns the list, and changes made there show after the next rebind.
    */
   public FilterTagAdapter(List<FilterTagBean> filterTagBeanList, Activity activity) {
      super();
      Intrinsics.checkParameterIsNotNull(filterTagBeanList, "filterTagBeanList");
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      this.filterTags = filterTagBeanList;
      this.activity = activity;
   }

    @Override
    public int getItemCount() {
        return this.filterTags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindTag((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same layout; viewType is not consulted.
        return (RecyclerView.ViewHolder) this.createTagHolder(parent, viewType);
    }

   public ViewHolder createTagHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_steam_filter_view, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      return new ViewHolder(view);
   }

   /**
    * Scans in list order and returns the first tag whose select flag is set, or null when the list
    * is empty or no tag is selected.
    */
   public final FilterTagBean getSelectedTag() {
      Iterator iterator = ((Iterable)this.filterTags).iterator();

      FilterTagBean tag;
      do {
         if (!iterator.hasNext()) {
            tag = null;
            break;
         }

          tag = (FilterTagBean)iterator.next();
      } while(!tag.isSelect());

      return tag;
   }

   /**
    * Shared with the caller; the select flags on these beans are the adapter's only selection
    * state.
    */
   private final List<FilterTagBean> filterTags;
   /**
    * Used as the context for drawables, the screen width and dp-to-pixel conversions.
    */
   private final Activity activity;

   public final class ViewHolder extends RecyclerView.ViewHolder {
       public ViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

      /**
       * Sets the icon, background, text colour, width and click listener on every bind, so a
       * recycled view doesn't keep any of these from the tag it showed before.
       */
      public void bind(int position) {
          final FilterTagBean tag = FilterTagAdapter.this.filterTags.get(position);
          View itemView = this.itemView;
          // Only tags with id "mac" or "linux" get a leading icon. Other tags have their compound
          // drawables cleared.
          if (Intrinsics.areEqual(tag.getId(), "mac") || Intrinsics.areEqual(tag.getId(), "linux")) {
              Drawable drawable;
              switch (tag.getId()) {
                  case "mac":
                      drawable = ContextCompat.getDrawable((Context) FilterTagAdapter.this.activity, R.drawable.yxk_mac_ic);
                      break;
                  case "linux":
                      drawable = ContextCompat.getDrawable((Context) FilterTagAdapter.this.activity, R.drawable.yxk_steam_ic);
                      break;
                  default:
                      drawable = ContextCompat.getDrawable((Context) FilterTagAdapter.this.activity, R.drawable.yxk_window_ic);
              }

              // getDrawable may return null. setCompoundDrawables draws nothing without bounds, so
              // the drawable's minimum size is set as its bounds first.
              if (drawable != null) {
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
              }

              ((TextView)itemView.findViewById(R.id.textTag)).setCompoundDrawables(drawable, null, null, null);
              TextView iconTagView = (TextView)itemView.findViewById(R.id.textTag);
              Intrinsics.checkExpressionValueIsNotNull(iconTagView, "textTag");
              // Centres the icon and the text together.
              iconTagView.setGravity(Gravity.CENTER);
              iconTagView = (TextView)itemView.findViewById(R.id.textTag);
              Intrinsics.checkExpressionValueIsNotNull(iconTagView, "textTag");
              // Leaves a 4 dp gap, converted to pixels for this screen, between the icon and the
              // text.
              iconTagView.setCompoundDrawablePadding(DensityUtil.dpToPx(4.0F, (Context)FilterTagAdapter.this.activity));
          } else {
              ((TextView)itemView.findViewById(R.id.textTag)).setCompoundDrawables(null, null, null, null);
          }

          TextView textTagView = (TextView)itemView.findViewById(R.id.textTag);
          Intrinsics.checkExpressionValueIsNotNull(textTagView, "textTag");
         textTagView.setText(tag.getName());
         // Selected and unselected tags differ only in the skin background and text colour; API 16
         // and above use the skin drawable, while older versions fall back to the plain resource.
         if (tag.isSelect()) {
            if (Build.VERSION.SDK_INT >= 16) {
               textTagView = (TextView)itemView.findViewById(R.id.textTag);
               Intrinsics.checkExpressionValueIsNotNull(textTagView, "textTag");
                textTagView.setBackground(SkinResources.getSkinDrawable(R.drawable.bt4_bg_s));
            } else {
                ((TextView)itemView.findViewById(R.id.textTag)).setBackgroundResource(R.drawable.bt4_bg_s);
            }

              ((TextView)itemView.findViewById(R.id.textTag)).setTextColor(SkinResources.getSkinColor(R.color.BT4_Text_S, itemView.getContext()));
         } else {
            if (Build.VERSION.SDK_INT >= 16) {
               textTagView = (TextView)itemView.findViewById(R.id.textTag);
               Intrinsics.checkExpressionValueIsNotNull(textTagView, "textTag");
                textTagView.setBackground(SkinResources.getSkinDrawable(R.drawable.bt4_bg_n));
            } else {
                ((TextView)itemView.findViewById(R.id.textTag)).setBackgroundResource(R.drawable.bt4_bg_n);
            }

              ((TextView)itemView.findViewById(R.id.textTag)).setTextColor(SkinResources.getSkinColor(R.color.BT4_Text_N, itemView.getContext()));
         }

         // Five tags per row by default; longer names may take their own width
         int widthForEach = (DensityUtil.getScreenWidth(FilterTagAdapter.this.activity) - DensityUtil.dpToPx(18.0F, (Context)FilterTagAdapter.this.activity)) / 5;
         // The slot width is the screen width minus 18 dp, split five ways with integer division.
         // For example, a 1080 px screen at 3x density gives (1080 - 54) / 5 = 205 px. Names of up
         // to four characters take that slot without being measured.
         if (tag.getName().length() <= 4) {
             LinearLayout tagLayout = (LinearLayout)itemView.findViewById(R.id.tagLayout);
            Intrinsics.checkExpressionValueIsNotNull(tagLayout, "tagLayout");
            tagLayout.getLayoutParams().width = widthForEach;
         } else {
            // Measured at the TextView's current text size. With the 205 px slot above and 66 px
            // for 22 dp, a name measuring 150 px needs 216 px and switches to WRAP_CONTENT. One
            // measuring 130 px needs 196 px and keeps 205.
            float calTextWidth = DensityUtil.getTextWidth((Context)FilterTagAdapter.this.activity, tag.getName(), ((TextView)itemView.findViewById(R.id.textTag)).getTextSize());
           // Longer names keep the fixed slot while text width plus 22 dp of padding fits.
           // Otherwise the width becomes WRAP_CONTENT and the tag grows past one fifth.
           if (calTextWidth + (float)DensityUtil.dpToPx(22.0F, (Context)FilterTagAdapter.this.activity) > (float)widthForEach) {
                LinearLayout tagLayout = (LinearLayout)itemView.findViewById(R.id.tagLayout);
                Intrinsics.checkExpressionValueIsNotNull(tagLayout, "tagLayout");
                tagLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
           } else {
                LinearLayout tagLayout = (LinearLayout)itemView.findViewById(R.id.tagLayout);
                Intrinsics.checkExpressionValueIsNotNull(tagLayout, "tagLayout");
               tagLayout.getLayoutParams().width = widthForEach;
           }
         }

          // The listener goes on the whole tag layout and is rebuilt on every bind, so it captures
          // the tag bound at this moment.
          LinearLayout clickedTagView = (LinearLayout) itemView.findViewById(R.id.tagLayout);
          clickedTagView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
              @Override
              public final void onClick(View view) {
                  // Clicking the tag that is already selected does nothing, so a tag can't be
                  // deselected by clicking it.
                  if (!tag.isSelect()) {
                      Iterator iterator = ((Iterable) FilterTagAdapter.this.filterTags).iterator();

                      while (iterator.hasNext()) {
                          FilterTagBean other = (FilterTagBean) iterator.next();
                          other.setSelect(false);
                      }

                      tag.setSelect(true);
                      // Rebinds every row because the previously selected tag, wherever it sits,
                      // must change its background and colour too.
                      FilterTagAdapter.this.notifyDataSetChanged();
                  }
              }
          }));
      }
   }
}
