/*
 * Shows a list of collection cover images loaded with Glide, one per bean. A click on a cover logs
 * an analytics event and opens CollectionDetailActivity, passing the collection id under the key
 * "id". setCollections replaces the list and appendCollections extends it. Both ignore null or
 * empty input and redraw the whole list.
 */
package com.torlavio.youxitang.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.game.bean.CollectionGroupBean;
import com.torlavio.youxitang.util.EventUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {

   /**
    * Must be an Activity, because the click handler casts it to Activity. Any other context fails
    * with ClassCastException when a cover is clicked.
    */
   private Context context;
   private List<CollectionGroupBean.CollectionBean> collections;

   public CollectionAdapter(Context context) {
      this.context = context;
      collections = new ArrayList<>();
   }

   public class CollectionViewHolder extends RecyclerView.ViewHolder {

      private ImageView cover;

      public CollectionViewHolder(View itemView) {
         super(itemView);
         // The image id comes from skin.support.R, not from the app's R, so item_collection must
         // use that id.
         cover = (ImageView) itemView.findViewById(skin.support.R.id.image);
      }
   }

   @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Every view type gets a CollectionViewHolder, which is why the cast in onBindViewHolder
      // holds.
      return createItemViewHolder(parent, viewType);
   }

   public CollectionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      return new CollectionViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false)
      );
   }

   @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItemViewHolder((CollectionViewHolder) holder, position);
   }

   public void bindItemViewHolder(CollectionViewHolder holder, int position) {
      // The bean for this row is captured by the click listener, so a click opens the collection
      // that was bound at that moment.
      CollectionGroupBean.CollectionBean collection = collections.get(position);
      Glide.with(ZybApplication.context).load(collection.getCover_image_url()).into(holder.cover);
      holder.cover.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            EventUtil.logEvent(context, context.getString(R.string.umeng_a_yxtj_collection_id),
                context.getString(R.string.umeng_a_yxtj_collection_event));
            Bundle bundle = new Bundle();
            bundle.putString("id", collection.getId());
            ActivityNav.startActivity(((Activity) context), CollectionDetailActivity.class, bundle);
         }
      });
   }


   public void setCollections(List<CollectionGroupBean.CollectionBean> list) {
      // A null or empty list leaves the current items in place instead of clearing them.
      if (list == null || list.isEmpty()) {
         return;
      }

      collections.clear();
      appendCollections(list);
   }

   public void appendCollections(List<CollectionGroupBean.CollectionBean> list) {
      if (list == null || list.isEmpty()) {
         return;
      }

      this.collections.addAll(list);
      // The whole list is redrawn, not only the appended range.
      notifyDataSetChanged();
   }

   @Override public int getItemCount() {
      return collections.size();
   }
}
