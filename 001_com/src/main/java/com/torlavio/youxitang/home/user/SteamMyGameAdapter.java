/*
 * Shows a list of Steam game entries in a RecyclerView and lets the user either favour or unfavour
 * each game or open its detail screen. The adapter keeps its own list, which setGames replaces and
 * appendGames extends, and lastGameId gives the last entry's id for requesting the next page. A
 * tap on a row's status label stores that entry and label in two fields, then asks a GameActionApi
 * to favour the game. The constructor registers this adapter as that API's callback, and its
 * showLoading and showActionError methods read the same two fields to update the label and show a
 * toast.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Context;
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
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.api.GameActionApi;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view2.GiftActionView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.SteamMyGameInfo;
import com.torlavio.youxitang.widget.SteamPriceView;

import java.util.ArrayList;
import java.util.List;

public class SteamMyGameAdapter extends RecyclerView.Adapter implements GiftActionView {

    private Context context;
    private List<SteamMyGameInfo.DataBean> games;
    private GameActionApi presenter;
    /**
     * Set by the most recent status-label tap and overwritten by each later tap, so the callbacks
     * act on the row tapped last. Both stay null until the first tap, so the callbacks rely on a
     * tap having happened.
     */
    private SteamMyGameInfo.DataBean selectedGame;
    private TextView collectText;

    /**
     * Reads the flag before flipping it. A false flag sets the label to 收藏 with a cancel-succeeded
     * toast, and a true flag sets it to 已收藏. After the flip the label matches bindHolder's
     * mapping, where false shows 已收藏.
     */
    @Override
    public void showLoading() {
        if (!selectedGame.isSelect()) {
            collectText.setText("收藏");
            ToastUtils.showToast("取消成功");
        } else {
            collectText.setText("已收藏");
            ToastUtils.showToast("收藏成功");
        }
        // The flip comes after the texts are chosen, so the branch above tests the state from
        // before the request.
        selectedGame.setSelect(!selectedGame.isSelect());
    }

    @Override
    public void showError(int code, String message) {

    }

    public class GameViewHolder extends RecyclerView.ViewHolder {

        private TextView briefingText;
        private TextView nameText;
        private ImageView icon;
        private TextView endTimeText;
        private SteamPriceView priceView;
        private TextView selectStatus;

        public GameViewHolder(View view) {
            super(view);
            priceView = (SteamPriceView) view.findViewById(R.id.price_layout);
            this.icon = (ImageView) view.findViewById(R.id.game_icon);
            this.nameText = (TextView) view.findViewById(R.id.game_name);
            this.briefingText = (TextView) view.findViewById(R.id.info);
            this.selectStatus = (TextView) view.findViewById(R.id.select_status);
            this.endTimeText = (TextView) view.findViewById(R.id.end_time);
        }
    }

    /**
     * Starts with an empty list and hands the presenter this adapter as its GiftActionView
     * callback.
     */
    public SteamMyGameAdapter(Context context) {
        this.context = context;
        games = new ArrayList<>();
        presenter = new GameActionApi();
        presenter.setCallback(this);
    }

    public GameViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.items_steam_my_game, parent, false);
        return new GameViewHolder(view);

    }

    public void bindHolder(GameViewHolder holder, int position) {
        // A position past the list end, or a null entry, returns without touching the views, so
        // the holder keeps whatever it showed before.
        if (position < games.size()) {
            SteamMyGameInfo.DataBean value = games.get(position);
            if (value == null) {
                return;
            }
            holder.briefingText.setText(value.getGame_briefing());
            holder.nameText.setText(value.getGame_name());
            // An empty URL still goes through Glide with a null model, so a recycled row does not
            // keep the icon of the game it showed before.
            if (!TextUtils.isEmpty(value.getGame_icon_url())) {
                Glide.with(ZybApplication.context).load(value.getGame_icon_url()).into(holder.icon);
            } else {
                Glide.with(ZybApplication.context).load((String) null).into(holder.icon);
            }
            holder.endTimeText.setText(value.getDiscount_end_time());
            // A null or empty price becomes an empty string, so the price view always receives a
            // non-null value.
            if (!TextUtils.isEmpty(value.getGame_price())) {
                holder.priceView.getSetting().setOldPrice(value.getGame_price());
            } else {
                holder.priceView.getSetting().setOldPrice("");
            }
            if (!TextUtils.isEmpty(value.getFinal_price())) {
                holder.priceView.getSetting().setNewPrice(value.getFinal_price());
            } else {
                holder.priceView.getSetting().setNewPrice("");
            }
            holder.priceView.getSetting().setDiscount(value.getDiscount());
            // A false flag shows 已收藏 and a true flag shows 收藏. showLoading keeps to this mapping
            // when it flips the flag.
            if (!value.isSelect()) {
                holder.selectStatus.setText("已收藏");
            } else {
                holder.selectStatus.setText("收藏");
            }
            // The bound entry rides on the view's tag, and the handler reads it from the tag at
            // click time rather than capturing it.
            holder.selectStatus.setTag(value);
            holder.selectStatus.setOnClickListener(view -> {
                // With no network the tap does nothing. Otherwise the entry and label are stored
                // for the callbacks before the request goes out.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    SteamMyGameInfo.DataBean data = (SteamMyGameInfo.DataBean) view.getTag();
                    selectedGame = data;
                    collectText = (TextView) view;
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        presenter.favorGame(data.getGame_id());
                    }
                }
            });
            holder.itemView.setTag(value);
            // Opens the detail screen with the entry's game_id. The context is cast to Activity,
            // and any exception from the cast or the start is caught, in which case the tap does
            // nothing.
            holder.itemView.setOnClickListener(view -> {
                try {
                    SteamMyGameInfo.DataBean data = (SteamMyGameInfo.DataBean) view.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", data.getGame_id());
                    ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                } catch (Exception e) {

                }
            });
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * A null or empty list is ignored, so it never clears the rows already shown. Any other list
     * replaces the contents.
     */
    public void setGames(List<SteamMyGameInfo.DataBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        games.clear();
        games.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Reads the flag unflipped, because only showLoading flips it. False reports a failed cancel
     * and true a failed favour.
     */
    @Override
    public void showActionError(int act, String msg) {
        if (!selectedGame.isSelect()) {
            ToastUtils.showToast("取消失败");
        } else {
            ToastUtils.showToast("收藏失败");
        }
    }

    /**
     * Adds after the existing entries. A null or empty list changes nothing and fires no refresh.
     */
    public void appendGames(List<SteamMyGameInfo.DataBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        games.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the entry's id field, not its game_id. An empty list or a null last entry gives "0".
     * For example, with entries whose ids are "15" and "27", the result is "27".
     */
    public String lastGameId() {
        String id = "0";
        if (games.size() > 0) {
            SteamMyGameInfo.DataBean value = games.get(games.size() - 1);
            if (value == null) {
                return id;
            }
            id = value.getId();
        }
        return id;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GameViewHolder instances.
        bindHolder((GameViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
