/*
 * Fills the horizontal strip of game icons inside one category row. Each cell loads the game's
 * icon URL through Glide into a RoundedImageView and shows the game name. Tapping a cell opens
 * GameDetailActivity with the game's id under "game_id". As in CategoryAdapter, the RecyclerView
 * overrides delegate to createHolder and bindHolder.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import org.jetbrains.anko.internals.AnkoInternals;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.gaminglibrary.beans.GameListItem;

import java.util.List;

public final class GameImageAdapter extends RecyclerView.Adapter {
    private final List<GameListItem> games;
    /**
     * Holds the context of the most recent parent passed to createHolder; click handlers start
     * GameDetailActivity from it.
     */
    private Context context;

    public GameImageAdapter(List<GameListItem> games) {
        this.games = games;
    }

    public GameImageHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Saved here because the click listener starts the detail screen from this context rather
        // than from the clicked view's.
        this.context = context;
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.view_mobile_gaming_library_image, parent, false);
        return new GameImageHolder(view);
    }

    public void bindHolder(GameImageHolder holder, int position) {
        if (holder != null) {
            // Passes the item at this position, which may be null; bind handles that case.
            holder.bind(games.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null; CategoryAdapter only builds this
        // adapter with a non-null list.
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GameImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final class GameImageHolder extends RecyclerView.ViewHolder {

        public GameImageHolder(View view) {
            super(view);
        }

        public final void bind(GameListItem game) {
            // For a null game the icon and name are left as they were in the recycled view, but
            // the click listener is still set below.
            if (game != null) {
                View view = itemView;
                Glide.with(view.getContext())
                        .load(game.getGame_icon_url())
                        .into((RoundedImageView) view.findViewById(R.id.gameImage));

                TextView gameName = (TextView) view.findViewById(R.id.gameName);
                gameName.setText(game.getGame_name());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The item is looked up by its position at click time; a null item or a null
                    // id makes the tap do nothing.
                    GameListItem item = GameImageAdapter.this.games.get(getLayoutPosition());
                    if (item != null) {
                        String id = item.getId();
                        if (id != null) {
                            // "game_id" is the same extra key that MoreGameAdapter uses to open
                            // GameDetailActivity.
                            AnkoInternals.internalStartActivity(GameImageAdapter.this.context, GameDetailActivity.class,
                                    new Pair[]{TuplesKt.to("game_id", id)});
                        }
                    }
                }
            });
        }
    }
}
