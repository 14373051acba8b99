/*
 * Shows interest-list games as clickable cells in a row. setItems copies the given beans into the
 * adapter's own list, and onCreateViewHolder inflates one of two item layouts based on the session
 * platform. onBindViewHolder hands off to bindHolder, which fills the icon or placeholder and the
 * name, sets margins by position, and wires a click that opens GameDetailActivity with the game
 * id. The context must be an Activity, because the click handler casts it to one before
 * navigating.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * 横向滚动的Game List Adapter
 */
public class GameLikeAdapter extends RecyclerView.Adapter<GameLikeAdapter.GameLikeHolder> {
    private Context context;
    /**
     * Adapter-owned list. setItems replaces its contents instead of keeping the caller's list, so
     * later edits to the caller's list are not seen here.
     */
    private List<GameDetailBean.DataBean.InterestListBean> items;

    public GameLikeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public GameLikeHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Platform value 2 selects item_steam_game_like, and any other value selects
        // item_mobile_game_like. The choice is made per created holder, so a platform change only
        // affects holders inflated afterwards.
        int layoutRes = (2 == UserSession.getInstance().getPlatform()) ?
                R.layout.item_steam_game_like : R.layout.item_mobile_game_like;
        View view = LayoutInflater.from(context).inflate(layoutRes, viewGroup, false);
        return new GameLikeHolder(view);
    }

    /**
     * 绑定Holder数据显示
     */
    public void bindHolder(@NonNull GameLikeHolder holder, int position) {
        // Positions past the end of items are skipped instead of throwing, so such a holder keeps
        // whatever it showed before.
        if (position < items.size()) {
            GameDetailBean.DataBean.InterestListBean bean = items.get(position);
            // A null or empty icon URL shows the placeholder frame with a fixed background instead
            // of an image. Otherwise Glide loads the URL into the icon view, using the application
            // context held by ZybApplication.
            if (TextUtils.isEmpty(bean.getGame_icon_url())) {
                holder.placeholderView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.placeholderView.setBackgroundColor(Color.parseColor("#efefef"));

            } else {
                Glide.with(ZybApplication.context)
                        .load(bean.getGame_icon_url())
                        .into(holder.iconView);
                holder.placeholderView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
            }

            holder.nameView.setGravity(Gravity.LEFT);
            holder.nameView.setText(bean.getGame_name());
            holder.nameView.setTextColor(Color.parseColor("#262626"));
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The first cell gets a 25dp leading margin and every cell a 13dp trailing margin, so
            // three items read 25dp, item, 13dp, item, 13dp, item, 13dp. Both branches set all
            // four margins because a recycled holder keeps the params from its previous position.
            if (position == 0) {
                layoutParams.setMargins(
                        DensityUtil.dpToPx(25, context),
                        0,
                        DensityUtil.dpToPx(13, context),
                        0);
            } else {
                layoutParams.setMargins(
                        0, 0,
                        DensityUtil.dpToPx(13, context),
                        0);
            }
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The id is stored under tag_first and read back when clicked, so the click uses the
            // id of the item this view was last bound to.
            holder.itemView.setTag(R.string.tag_first, bean.getId());
            holder.itemView.setOnClickListener(v -> {
                String gameId = (String) v.getTag(R.string.tag_first);
                Bundle bundle = new Bundle();
                bundle.putString("game_id", gameId);
                ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
            });
        }
    }

    public void setItems(List<GameDetailBean.DataBean.InterestListBean> items) {
        // A null list is ignored and the old items stay, while an empty list clears them. The
        // RecyclerView is not notified here, so rows only change after a separate notify call.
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
    public void onBindViewHolder(@NonNull GameLikeHolder holder, int position) {
        bindHolder(holder, position);
    }

    public class GameLikeHolder extends RecyclerView.ViewHolder {
        private RoundedImageView iconView;
        private TextView nameView;
        private FrameLayout placeholderView;

        public GameLikeHolder(View itemView) {
            super(itemView);
            iconView = (RoundedImageView) itemView.findViewById(R.id.game_icon);
            nameView = (TextView) itemView.findViewById(R.id.game_name);
            placeholderView = (FrameLayout) itemView.findViewById(R.id.placeholder);
        }
    }
}
