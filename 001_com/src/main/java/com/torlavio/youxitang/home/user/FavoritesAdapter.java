/*
 * Binds a list of SelectDetailBean games to item_played_view cards and handles each card's action
 * button. Tapping a card opens the game detail page with its game_id. In edit mode the button
 * toggles favorite state through GameActionApi. Otherwise, when operations are enabled, it opens
 * the detail page for online games or reserves offline ones. Button taps record the tapped
 * TextView and game in actionView and pendingGame, and the GiftActionView callbacks implemented
 * here read those two fields to relabel the button, flip the game's flag and show a toast. The
 * list is filled only through replaceGames and appendGames.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.common.UcmManager;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.api.GameActionApi;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.ReserveDialogFragment;
import com.torlavio.youxitang.detail.view2.GiftActionView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.SelectDetailBean;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.GameViewHolder> implements GiftActionView {

    private Context context;
    private List<SelectDetailBean.DataBean> games;
    /**
     * Read on every bind to pick the button behavior: favorite toggle when true, online or
     * reservation actions when false. Changing it does not rebind rows already on screen.
     */
    private boolean editMode;
    /**
     * Button of the most recently tapped card, whose label the callbacks rewrite. Only one request
     * is tracked at a time, so a second tap before a reply replaces it.
     */
    private TextView actionView;
    /**
     * Game tied to the last button tap; the callbacks read and flip its select or order flag. It
     * is null until the first tap.
     */
    private SelectDetailBean.DataBean pendingGame;
    /**
     * Created per adapter, with the adapter itself registered as the callback target.
     */
    private GameActionApi presenter;
    /**
     * Inverse of the channel's g_game_operation flag; when false, the action button is hidden
     * outside edit mode.
     */
    private boolean operationEnabled;

    public FavoritesAdapter(Context context) {
        this.context = context;
        this.games = new ArrayList<>();

        this.presenter = new GameActionApi();
        this.presenter.setCallback(this);

        // The config lookup defaults to false, so a channel without the key gets operationEnabled
        // true, and a channel with the key set to true gets false.
        this.operationEnabled = !(UcmManager.getInstance().getChannelBoolConfig("g_game_operation", WalleChannelReader.getChannel(context), false));
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, leaving the RecyclerView to add it.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_played_view, parent, false);
        return new GameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /**
     * Public so it can be called outside onBindViewHolder; the size check turns an out-of-range
     * position into a no-op instead of an IndexOutOfBoundsException.
     */
    public void bindItemHolder(final GameViewHolder holder, int position) {
        if (!games.isEmpty() && games.size() > position) {
            SelectDetailBean.DataBean game = games.get(position);
            holder.nameView.setText(game.getGame_name());

            // Games without an icon URL get the skin's placeholder drawable; otherwise Glide loads
            // through the application context, so the load follows the application lifecycle
            // rather than this adapter's context.
            if (TextUtils.isEmpty(game.getGame_icon_url())) {
                holder.iconView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
            } else {
                Glide.with(ZybApplication.context)
                        .load(game.getGame_icon_url())
                        .into(holder.iconView);
            }

            // The game travels on the button's tag, so click handlers read the item bound at click
            // time even after the holder is recycled.
            holder.buttonView.setTag(game);
            final List<SelectDetailBean.SelectTagBean> tags = game.getAttribute_tags();
            // Cleared first so a recycled holder does not keep the previous game's tag text when
            // this game has no tags.
            holder.descView.setText("");
            if (tags != null && tags.size() > 0) {
                SelectDetailBean.SelectTagBean bean = tags.get(0);
                if (bean != null) {
                    holder.descView.setText(bean.getName());
                }
            }

            // Only the game id is stored on the card. The click handler reads it back and casts
            // context to Activity, so the adapter must be built with an Activity context.
            holder.itemView.setTag(R.string.tag_first, game.getGame_id());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameId = (String) v.getTag(R.string.tag_first);
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id", gameId);
                    ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                }
            });

            // In edit mode, isSelect false gets the favorited label and true gets the favorite
            // label; this matches the label showLoading leaves after it flips the flag.
            if (editMode) {
                if (!game.isSelect()) {
                    holder.buttonView.setText("已收藏");
                } else {
                    holder.buttonView.setText("收藏");
                }

                holder.buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without network the tap does nothing. With network, the tapped button
                        // and game are recorded before favorGame so the callback can find them.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            actionView = holder.buttonView;
                            SelectDetailBean.DataBean selectBean = (SelectDetailBean.DataBean) v.getTag();
                            pendingGame = selectBean;
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                presenter.favorGame(selectBean.getGame_id());
                            }
                        }
                    }
                });

            } else {
                // Outside edit mode the button is hidden when operations are disabled. Otherwise
                // online games open the detail page and offline games take reservations.
                if(!operationEnabled) {
                    holder.buttonView.setVisibility(View.GONE);
                }else {
                    if (game.is_online()) {
                        holder.buttonView.setText("已上架");
                        holder.buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Any failure reading the tag or starting the activity is
                                // swallowed.
                                try {
                                    SelectDetailBean.DataBean bean = (SelectDetailBean.DataBean) v.getTag();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("game_id", bean.getGame_id());
                                    ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        // As with favorites, isOrder false gets the reserved label and true gets
                        // the reserve label; showMessage flips isOrder after it relabels.
                        if (!game.isOrder()) {
                            holder.buttonView.setText("已预约");
                        } else {
                            holder.buttonView.setText("预约");
                        }

                        holder.buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtil.isNetworkAvailable(context)) {
                                    try {
                                        actionView = holder.buttonView;
                                        final SelectDetailBean.DataBean selectBean = (SelectDetailBean.DataBean) v.getTag();
                                        pendingGame = selectBean;
                                        // Reservation type 2 with isOrder true asks for a phone
                                        // number first. Type 2 with isOrder false, and every other
                                        // type, calls reserveGame with an empty string.
                                        if (selectBean.getReservation_type() == 2) {
                                            if (!selectBean.isOrder()) {
                                                presenter.reserveGame(selectBean.getGame_id(), "");
                                            } else {
                                                // This reservation type asks for extra input before reserving
                                                final ReserveDialogFragment reserveDialog = new ReserveDialogFragment();
                                                reserveDialog.setConfirmClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        reserveDialog.dismiss();
                                                        String phone = reserveDialog.getInputText();
                                                        presenter.reserveGame(selectBean.getGame_id(), phone);
                                                    }
                                                });
                                                // Shown through the Activity, so context must be an
                                                // Activity here as well.
                                                reserveDialog.showInActivity((Activity) context);
                                            }
                                        } else {
                                            presenter.reserveGame(selectBean.getGame_id(), "");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Relabels actionView and toasts for the state pendingGame is about to enter, then flips its
     * select flag. For example, isSelect false becomes true and the button shows the label that
     * bind gives to true. Both fields come from the last tap.
     */
    @Override
    public void showLoading() {
        if (!pendingGame.isSelect()) {
            actionView.setText("收藏");
            ToastUtils.showToast("取消成功");
        } else {
            actionView.setText("已收藏");
            ToastUtils.showToast("收藏成功");
        }
        pendingGame.setSelect(!pendingGame.isSelect());
    }

    /**
     * Leaves the flag and the label unchanged; only the toast text depends on isSelect.
     */
    @Override
    public void showActionError(int code, String message) {
        if (!pendingGame.isSelect()) {
            ToastUtils.showToast("取消失败");
        } else {
            ToastUtils.showToast("收藏失败");
        }
    }

    /**
     * Same pattern for reservations: relabel, toast, then flip isOrder on pendingGame, so a later
     * rebind shows the matching label.
     */
    @Override
    public void showMessage(String message) {
        if (!pendingGame.isOrder()) {
            actionView.setText("预约");
            ToastUtils.showToast("取消成功");
        } else {
            actionView.setText("已预约");
            ToastUtils.showToast("预约成功");
        }
        pendingGame.setOrder(!pendingGame.isOrder());
    }

    /**
     * Nothing is flipped here; the toast is picked from the unchanged isOrder flag.
     */
    @Override
    public void showError(int code, String message) {
        if (pendingGame.isOrder()) {
            ToastUtils.showToast("预约失败");
        } else {
            ToastUtils.showToast("取消失败");
        }
    }

    /**
     * Null or empty input returns early, so an empty reply never clears the rows already shown.
     */
    public void replaceGames(List<SelectDetailBean.DataBean> gameList) {
        if (gameList == null || gameList.isEmpty()) {
            return;
        }
        games.clear();
        games.addAll(gameList);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows pick it up when they are next bound.
     */
    public void setEditMode(boolean editable) {
        editMode = editable;
    }

    /**
     * Returns the live backing list rather than a copy; the favorites screen reads its last
     * element as the paging cursor.
     */
    public List<SelectDetailBean.DataBean> getGames() {
        return games;
    }

    /**
     * Appends and then rebinds every row with notifyDataSetChanged rather than a range insert.
     */
    public void appendGames(List<SelectDetailBean.DataBean> gameList) {
        if (gameList == null || gameList.isEmpty()) {
            return;
        }
        games.addAll(gameList);
        notifyDataSetChanged();
    }

    /**
     * Inner (non-static) holder tied to an adapter instance; each inflated card's views are looked
     * up once here.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descView;
        private TextView buttonView;
        private RoundedImageView iconView;

        public GameViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.game_name);
            descView = (TextView) itemView.findViewById(R.id.game_desc);
            buttonView = (TextView) itemView.findViewById(R.id.action);
            iconView = (RoundedImageView) itemView.findViewById(R.id.game_icon);
        }
    }
}
