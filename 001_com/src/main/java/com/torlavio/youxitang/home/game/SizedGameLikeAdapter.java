/*
 * Fixed-size variant of the game cell adapter. Items arrive through setItems, and holders use the
 * same platform-chosen layouts as GameLikeAdapter. bindHolder fills the icon or placeholder and
 * the name. On platform 1 it also forces the icon, placeholder and name views to one size, picked
 * by the sizeType given at construction. Clicks open GameDetailActivity with the stored game id,
 * so the context must be an Activity. Unlike GameLikeAdapter, it sets no margins, gravity or text
 * color.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 固定大小的Game List Adapter
 */
public class SizedGameLikeAdapter extends RecyclerView.Adapter<SizedGameLikeAdapter.SizedGameLikeHolder> {
    private Context context;
    /**
     * Selects the cell size in dp on platform 1: 1 gives 85, 2 gives 75, 3 and 4 give 70, and any
     * other value gives 55.
     */
    private int sizeType;
    private List<GameDetailBean.DataBean.InterestListBean> items;

    public SizedGameLikeAdapter(Context context, int sizeType) {
        this.context = context;
        this.sizeType = sizeType;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public SizedGameLikeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Value 2 uses the steam item layout and others the mobile one. The LinearLayout casts in
        // bindHolder run only on platform 1, so they require the mobile layout to place the icon,
        // placeholder and name directly in a LinearLayout.
        int layoutRes = (2 == UserSession.getInstance().getPlatform()) ?
                R.layout.item_steam_game_like : R.layout.item_mobile_game_like;
        View view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new SizedGameLikeHolder(view);
    }

    /**
     * 绑定Holder数据显示
     */
    public void bindHolder(@NonNull SizedGameLikeAdapter.SizedGameLikeHolder holder, int position) {
        // Positions past the end leave the holder as it was.
        if (position < items.size()) {
            GameDetailBean.DataBean.InterestListBean bean = items.get(position);
            // Unlike GameLikeAdapter, the placeholder keeps the background from its layout.
            if (TextUtils.isEmpty(bean.getGame_icon_url())) {
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);

            } else {
                Glide.with(ZybApplication.context)
                        .load(bean.getGame_icon_url())
                        .into(holder.iconView);
                holder.placeholderView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(bean.getGame_name());
            // The click listener below reads this id back when tapped, so it always uses the last
            // bound item.
            holder.itemView.setTag(R.string.tag_first, bean.getId());
            // Sizing runs only for platform 1; other platforms keep the sizes from the layout.
            if (1 == UserSession.getInstance().getPlatform()) {
                // 移动平台
                LinearLayout.LayoutParams icon = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                LinearLayout.LayoutParams placeholderView = (LinearLayout.LayoutParams) holder.placeholderView.getLayoutParams();
                LinearLayout.LayoutParams nameView = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                // The initial 70 is always replaced, since the switch covers every value through
                // its default.
                int size = 70;
                switch (sizeType) {
                    case 1:
                        size = 85;
                        break;
                    case 4:
                    case 3:
                        size = 70;
                        break;
                    case 2:
                        size = 75;
                        break;
                    default:
                        size = 55;
                        break;
                }
                // All three views get the same size value, converted by DensityUtil.dpToPx with
                // the adapter's context, so the name view is as tall as the icon. For example,
                // sizeType 2 makes all three 75dp on each side.
                icon.height = DensityUtil.dpToPx(size, context);
                icon.width = DensityUtil.dpToPx(size, context);
                placeholderView.height = DensityUtil.dpToPx(size, context);
                placeholderView.width = DensityUtil.dpToPx(size, context);
                nameView.height = DensityUtil.dpToPx(size, context);
                nameView.width = DensityUtil.dpToPx(size, context);
            }
            holder.itemView.setOnClickListener(v -> {
                String gameId = (String) v.getTag(R.string.tag_first);
                Bundle bundle = new Bundle();
                bundle.putString("game_id", gameId);
                ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
            });
        }
    }

    public void setItems(List<GameDetailBean.DataBean.InterestListBean> items) {
        // A null list is ignored and the old items kept, and no notify is sent, as in
        // GameLikeAdapter.
        if (null != items) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SizedGameLikeHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class SizedGameLikeHolder extends RecyclerView.ViewHolder {
        private RoundedImageView iconView;
        private TextView nameView;
        private FrameLayout placeholderView;

        public SizedGameLikeHolder(View itemView) {
            super(itemView);
            iconView = (RoundedImageView) itemView.findViewById(R.id.game_icon);
            nameView = (TextView) itemView.findViewById(R.id.game_name);
            placeholderView = (FrameLayout) itemView.findViewById(R.id.placeholder);
        }
    }
}
