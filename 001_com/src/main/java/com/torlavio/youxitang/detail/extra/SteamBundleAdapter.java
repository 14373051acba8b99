/*
 * RecyclerView adapter that shows Steam bundles as rows with an icon, name, discount, release
 * date, discount end time and old and new prices. Tapping a row opens GameBundleDetailActivity for
 * that bundle. The adapter owns its own list, which setBundles replaces as a whole.
 * onCreateViewHolder and onBindViewHolder only delegate to createBundleViewHolder and bindBundle,
 * and every row uses one view type. The Context saved while creating holders is reused later by
 * the click handlers.
 */
package com.torlavio.youxitang.detail.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gamebundle.GameBundleDetailActivity;
import com.torlavio.youxitang.gamebundle.bean.SteamBundleBean;
import com.torlavio.youxitang.home.ZybApplication;

import java.util.ArrayList;
import java.util.List;

public class SteamBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own copy of the data; the list object is never replaced, only cleared and
     * refilled by setBundles.
     */
    private List<SteamBundleBean> bundles = new ArrayList<>();
    /**
     * Context of the parent of the most recently created holder; the click handler casts it to
     * Activity, so the RecyclerView must sit in an Activity context.
     */
    private Context context;

    public BundleViewHolder createBundleViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new BundleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_steam_bundle_item, parent, false));
    }

    public void bindBundle(BundleViewHolder holder, int position) {

        // The click listener below captures this final local, so each row opens the bundle it was
        // bound to, not whatever is at that position later.
        final SteamBundleBean steamBundleBean = bundles.get(position);

        Glide.with(ZybApplication.context).load(steamBundleBean.getBundle_icon_url()).dontAnimate().into(holder.icon);

        holder.name.setText(steamBundleBean.getName());

        // A discount of 30 becomes the label "-30%"; zero hides the label with GONE, so it takes
        // no space.
        if(steamBundleBean.getDiscount() != 0){
            holder.discount.setVisibility(View.VISIBLE);
            holder.discount.setText("-" + steamBundleBean.getDiscount()+"%");
        }else holder.discount.setVisibility(View.GONE);

         // Unlike the discount, an empty release date uses INVISIBLE, so the row keeps its space
         // in the layout.
         if(!TextUtils.isEmpty(steamBundleBean.getRelease_date())){
            holder.createTime.setVisibility(View.VISIBLE);
            holder.createTime.setText("发行于：" + steamBundleBean.getRelease_date());
        }else holder.createTime.setVisibility(View.INVISIBLE);

        // Null, empty and the literal "0" all count as no end time; any other string is shown
        // exactly as given, with no formatting.
        if(steamBundleBean.getDiscount_end_time() == null || steamBundleBean.getDiscount_end_time().isEmpty() || "0".equals(steamBundleBean.getDiscount_end_time())){
            holder.discountEndTime.setVisibility(View.INVISIBLE);
        }else {
            holder.discountEndTime.setVisibility(View.VISIBLE);
            holder.discountEndTime.setText(steamBundleBean.getDiscount_end_time());
        }

        holder.oldPrice.setText("¥" + steamBundleBean.getOriginal_price());
        // This runs on every bind. The strike-through flag is added to the paint's existing flags
        // rather than replacing them.
        holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.newPrice.setText("¥" + steamBundleBean.getFinal_price());

        // Every bind sets a new listener, replacing the one left by the row's previous item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", steamBundleBean.getId());
                ActivityNav.startActivity((Activity) context, GameBundleDetailActivity.class, bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bundles.size();
    }

    public void setBundles(List<SteamBundleBean> bundles) {
        this.bundles.clear();
        this.bundles.addAll(bundles);

        notifyDataSetChanged();
    }

    public class BundleViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView icon;

        private TextView name;

        private TextView discount;

        private TextView createTime;

        private TextView discountEndTime;

        private TextView oldPrice;

        private TextView newPrice;

        public BundleViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root_view);
            icon = (ImageView) itemView.findViewById(R.id.game_icon);
            name = (TextView) itemView.findViewById(R.id.name);
            discount = (TextView) itemView.findViewById(R.id.discount);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
            discountEndTime = (TextView) itemView.findViewById(R.id.discount_end_time);
            oldPrice = (TextView) itemView.findViewById(R.id.old_price);
            newPrice = (TextView) itemView.findViewById(R.id.new_price);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBundle((BundleViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBundleViewHolder(parent, viewType);
    }

}
