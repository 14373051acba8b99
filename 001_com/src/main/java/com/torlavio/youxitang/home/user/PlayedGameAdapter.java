/*
 * Lists the user's played games in a RecyclerView from a list the adapter owns. setGames replaces
 * that list and appendGames extends it, and both call notifyDataSetChanged so every row binds
 * again. onCreateViewHolder and onBindViewHolder hand off to createItemViewHolder and
 * bindItemViewHolder, which inflate item_played_view and fill in the name, icon, rating label and
 * comment count for the game at that position. Tapping a row opens GameDetailActivity with the
 * game id read back from a view tag. The action label carries the whole game as its tag and sends
 * its clicks to the listener given to setItemClickListener.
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
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.skin.SkinResources;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.PlayedDetailBean;

import java.util.ArrayList;
import java.util.List;

public class PlayedGameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list; getGames returns this same instance rather than a copy, so changes
     * made through it are not followed by notifyDataSetChanged.
     */
    private List<PlayedDetailBean.DataBean> games;
    private Context context;
    /**
     * One listener shared by every row's action label. It is read at bind time, so rows bound
     * before setItemClickListener keep the earlier value until they are bound again.
     */
    private View.OnClickListener clickListener;

    public PlayedGameAdapter(Context context) {
        this.context = context;
        games = new ArrayList<>();
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to parent itself. viewType is
     * ignored because there is only one row layout.
     */
    public PlayedGameViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_played_view, parent, false);
        return new PlayedGameViewHolder(view);
    }

    public List<PlayedDetailBean.DataBean> getGames() {
        return games;
    }
    public void setItemClickListener(View.OnClickListener clickListener){
        this.clickListener=clickListener;
    }
    /**
     * The isEmpty guard makes an empty list bind nothing. Otherwise position is taken to be in
     * range, since getItemCount reports games.size().
     */
    public void bindItemViewHolder(PlayedGameViewHolder mholder, int position) {
        if (!games.isEmpty()) {
            PlayedDetailBean.DataBean game = games.get(position);
            mholder.gameNameView.setText(game.getGame_name());

            // Rows with no icon URL get the skin placeholder drawable. Glide is given the
            // application-wide context rather than the adapter's context.
            if (TextUtils.isEmpty(game.getGame_icon_url())) {
                mholder.iconView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
            } else {
                Glide.with(ZybApplication.context).load(game.getGame_icon_url()).into(mholder.iconView);
            }
            // The label shows whether the current user has already rated this game.
            if (game.isIs_user_rated()){
                mholder.actionView.setText("已点评");
            }else {
                mholder.actionView.setText("去点评");
            }
            // The comment count is turned into a string before it fills the my_game_eval format,
            // so that resource's placeholder must accept a string.
            mholder.gameDescView.setText(String.format(context.getResources().getString(R.string.my_game_eval),""+game.getComment_count()));
            // The id is stored under the tag_first key so the row listener reads it from the
            // clicked view instead of holding on to a position, which setGames or appendGames can
            // shift.
            mholder.itemView.setTag(R.string.tag_first,game.getGame_id());
            mholder.actionView.setTag(game);
            mholder.actionView.setOnClickListener(clickListener);
            // A new listener is made on every bind. It casts context to Activity, so the adapter
            // needs an Activity context or a row tap throws ClassCastException.
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gameId = (String) v.getTag(R.string.tag_first);
                    Bundle bundle = new Bundle();
                    bundle.putString("game_id",gameId);
                    ActivityNav.startActivity((Activity) context,GameDetailActivity.class,bundle);
                }
            });

        }

    }


    /**
     * Null or empty input is ignored and the old rows stay on screen, so this method cannot clear
     * the adapter.
     */
    public void setGames(List<PlayedDetailBean.DataBean> newGames) {
        if (newGames != null && !newGames.isEmpty()) {
            games.clear();
            games.addAll(newGames);
            notifyDataSetChanged();
        }
    }

    /**
     * New rows go after the existing ones with no duplicate check, so a page delivered twice shows
     * twice.
     */
    public void appendGames(List<PlayedDetailBean.DataBean> newGames) {
        if (newGames != null && !newGames.isEmpty()) {

            games.addAll(newGames);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PlayedGameViewHolder.
        bindItemViewHolder((PlayedGameViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public class PlayedGameViewHolder extends RecyclerView.ViewHolder {
        private TextView gameNameView;
        private TextView actionView;
        private TextView gameDescView;

        private RoundedImageView iconView;

        public PlayedGameViewHolder(View itemView) {
            super(itemView);
            gameNameView = (TextView) itemView.findViewById(R.id.game_name);
            gameDescView = (TextView) itemView.findViewById(R.id.game_desc);
            actionView = (TextView) itemView.findViewById(R.id.action);

            iconView = (RoundedImageView) itemView.findViewById(R.id.game_icon);
        }
    }
}
