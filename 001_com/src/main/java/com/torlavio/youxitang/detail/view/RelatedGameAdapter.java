/*
 * Feeds a RecyclerView with related games, one cell per GameRelationBean showing an icon and a
 * name, with Steam price fields on one session platform. The layout and holder class are chosen in
 * createGameViewHolder when a holder is made, and onBindViewHolder dispatches on that class.
 * Binding stores the game id as a view tag, and the click handler reads it back to open
 * GameDetailActivity for that id and log an event.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.GameRelationBean;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.widget.SteamPriceView;

import java.util.List;

public class RelatedGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<GameRelationBean> gameList;

    /**
     * Taken from the parent in createGameViewHolder and used by Glide and the click handler, so it
     * is null until the first holder is created.
     */
    private Context context;

    public RelatedGameAdapter(List<GameRelationBean> list) {
        this.gameList = list;
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView iconImage;
        private TextView nameText;

        public GameViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.relation_game_name);
            iconImage = (RoundedImageView) itemView.findViewById(R.id.relation_game_icon);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the id stored by bindGameViewHolder; a missing or empty id returns
                        // before navigation and before the event is logged.
                        String id = (String) v.getTag(R.string.tag_first);
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("game_id", id);
                        // The cast requires the parent's context to be an Activity; any exception
                        // here is printed, and the event below is still logged.
                        ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventUtil.logEvent(context,context.getResources().getString(R.string.umeng_relation_game_id),context.getResources().getString(R.string.umeng_relation_game_event));
                }
            };
            itemView.setOnClickListener(onClickListener);
        }
    }

    class SteamGameViewHolder extends GameViewHolder {
        private SteamPriceView steamPrice;

        public SteamGameViewHolder(View itemView) {
            super(itemView);
            steamPrice = (SteamPriceView) itemView.findViewById(R.id.steam_price);
        }
    }

    private void bindGameViewHolder(GameViewHolder holder, int position) {
        GameRelationBean bean = gameList.get(position);
        String icon = bean.getGame_icon_url();
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(context).load(icon).into(holder.iconImage);
        } else {
            // Setting the placeholder also replaces an icon left over from a recycled cell.
            holder.iconImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
        }
        holder.nameText.setText(bean.getGame_name());
        // Stored under the tag_first key, where the click listener looks for it.
        holder.itemView.setTag(R.string.tag_first, bean.getId());
    }

    private void bindSteamViewHolder(SteamGameViewHolder holder, int position) {
        GameRelationBean bean = gameList.get(position);
        // Shared fields are bound first, so a Steam cell also gets its icon, name and id tag
        // before the prices are set.
        bindGameViewHolder(holder, position);
        // The discount is always set. An empty price or final price is set as "".
        holder.steamPrice.getSetting().setDiscount(bean.getDiscount());
        if (!TextUtils.isEmpty(bean.getGame_price())) {
            holder.steamPrice.getSetting().setOldPrice(bean.getGame_price());
        } else {
            // Writing "" rather than skipping clears a price left over from a recycled cell.
            holder.steamPrice.getSetting().setOldPrice("");
        }
        if (!TextUtils.isEmpty(bean.getFinal_price())) {
            holder.steamPrice.getSetting().setNewPrice(bean.getFinal_price());
        } else {
            holder.steamPrice.getSetting().setNewPrice("");
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameRelationBean bean = gameList.get(position);
        // A null entry binds nothing, so the cell keeps whatever it showed before.
        if (bean == null) {
            return;
        }
        if (holder instanceof SteamGameViewHolder) {
            bindSteamViewHolder((SteamGameViewHolder) holder, position);
        } else {
            bindGameViewHolder((GameViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so viewType is always 0 and the holder class depends
        // only on the platform at the moment of creation.
        return createGameViewHolder(parent, viewType);
    }

    public GameViewHolder createGameViewHolder(ViewGroup parent, int viewType) {
        // Refreshed from every parent, so the adapter uses the context of the RecyclerView that
        // last created a holder.
        context = parent.getContext();
        // 平台 2 使用带 Steam 价格的布局
        if (UserSession.getInstance().getPlatform() == 2) {
            return new SteamGameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_relation_game_steam, parent, false));
        } else {
            return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_relation_game, parent, false));
        }
    }
}
