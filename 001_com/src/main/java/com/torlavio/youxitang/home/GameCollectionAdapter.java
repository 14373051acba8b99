/*
 * Feeds a vertical list that mixes game rows with rows of horizontally scrolling collections.
 * getItemViewType returns the collection type when object_type is 2 and the game type otherwise.
 * onCreateViewHolder then inflates the mobile game layout when the session platform is 1, the
 * Steam layout with price views otherwise, or the group layout for collections. onBindViewHolder
 * chooses the binding by holder class: Steam holders get price binding on top of the shared game
 * binding, and group rows get a nested CollectionAdapter. mode and the optional style from
 * setStyle change colors and visibility for game rows bound after they are set.
 */
package com.torlavio.youxitang.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.bean.GameCollectionBean;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.game.bean.GameListDetailBean;
import com.torlavio.youxitang.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GameCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to Activity when a game row is clicked, so it must be an Activity.
     */
    private Context context;
    private List<GameListDetailBean.Data> items;
    /**
     * Loaded once from the assets file fonts/impact.ttf in the constructor, and used only for the
     * score text.
     */
    private Typeface typeface;
    /**
     * When set to 1, the source and tag label are hidden and the skin colors for the price views
     * are skipped. Any other value shows them and applies those colors.
     */
    private int mode = 0;
    /**
     * A non-null style means all four colors below parsed successfully, because setStyle clears
     * the style whenever parsing fails.
     */
    private GameCollectionBean.Style style;
    private int backgroundColor;
    private int abstractColor;
    private int titleColor;
    private int bottomColor;

    public enum ItemType {
        /**
         * The ordinals serve as view types: 0 is a game row and 1 is a collection group row.
         */
        ITEM_TYPE_GAME,
        ITEM_TYPE_COLLECTION
    }


    public GameCollectionAdapter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
        items = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TextView titleView;

        public GroupViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recycler_view);
            // The group title uses the item_type id, the same id that GameViewHolder uses for its
            // source text.
            titleView = itemView.findViewById(R.id.item_type);
        }
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView cover;
        private ImageView gameIcon;
        private TextView gameName;
        private TextView gameDesc;
        private TextView gameLabel;
        private RelativeLayout scoreLayout;
        private ImageView scoreBackground;
        private TextView gameScore;
        private TextView commitCount;
        private TextView sourceView;
        private View messageLayout;
        private View homeTextView;
        private View spaceView;

        public GameViewHolder(View itemView) {
            super(itemView);
            rootView = (View) itemView.findViewById(R.id.root_view);
            cover = (ImageView) itemView.findViewById(R.id.game_image);
            gameIcon = (ImageView) itemView.findViewById(R.id.game_icon);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            gameDesc = (TextView) itemView.findViewById(R.id.game_desc);
            gameLabel = (TextView) itemView.findViewById(R.id.game_label);
            scoreLayout = (RelativeLayout) itemView.findViewById(R.id.game_score_layout);
            scoreBackground = (ImageView) itemView.findViewById(R.id.game_score_bg);
            gameScore = (TextView) itemView.findViewById(R.id.game_score);
            commitCount = (TextView) itemView.findViewById(R.id.commit_count);
            sourceView = (TextView) itemView.findViewById(R.id.item_type);
            messageLayout = itemView.findViewById(R.id.msg_layout);
            homeTextView = itemView.findViewById(R.id.home_txt_view);
            spaceView = itemView.findViewById(R.id.space_view);

        }
    }


    /**
     * Used only when the platform is not 1. It adds the final price, total price and discount
     * views to the shared game views.
     */
    public class SteamGameViewHolder extends GameViewHolder {
        public TextView finalPriceView;
        public TextView totalPriceView;
        public TextView discountView;

        public SteamGameViewHolder(View itemView) {
            super(itemView);

            discountView = (TextView) itemView.findViewById(R.id.discount);
            totalPriceView = (TextView) itemView.findViewById(R.id.total_price);
            finalPriceView = (TextView) itemView.findViewById(R.id.final_price);
        }
    }


    private void bindGroupHolder(GroupViewHolder holder, int position) {

        // 分组标题
        holder.titleView.setText(items.get(position).getGame_collection_group().getGroup_name());

        // A new adapter and layout manager are made on every bind, so a recycled group row shows
        // only the new item's collections. An empty collection list leaves the new adapter empty.
        CollectionAdapter adapter = new CollectionAdapter(context);
        adapter.setCollections(items.get(position).getGame_collection_group().getCollections());
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(manager);
        holder.recyclerView.setAdapter(adapter);
    }

    private void bindSteamGameHolder(SteamGameViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }

        GameBean gameBean = items.get(position).getGame_info();

        if (gameBean == null) {
            return;
        }
        // Binds the shared game views first, then fills in the price views on top.
        bindGameHolder((GameViewHolder) holder, position);

        // Price cases: an empty final_price clears the final price and hides discount and total. "0"
        // shows the free label and hides discount and total. Otherwise, e.g. final "48", discount 20 and
        // game_price "60" give "¥48", "-20%" and a struck "¥60".
        if (TextUtils.isEmpty(gameBean.getFinal_price())
                || "0".equals(gameBean.getFinal_price())) {
            if ("0".equals(gameBean.getFinal_price())) {
                holder.finalPriceView.setText("免费");
                holder.discountView.setVisibility(View.GONE);
                holder.totalPriceView.setVisibility(View.GONE);
            } else {
                holder.finalPriceView.setText("");
                holder.discountView.setVisibility(View.GONE);
                holder.totalPriceView.setVisibility(View.GONE);
            }
        } else {
            holder.finalPriceView.setText("¥" + gameBean.getFinal_price());

            // With a discount of 0, only the final price shows. The total price appears only when
            // there is a discount and game_price is not empty.
            if (gameBean.getDiscount() == 0) {
                holder.discountView.setVisibility(View.GONE);
                holder.totalPriceView.setVisibility(View.GONE);

            } else {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountView.setText("-" + gameBean.getDiscount() + "%");
                if (!TextUtils.isEmpty(gameBean.getGame_price())) {
                    holder.totalPriceView.setVisibility(View.VISIBLE);
                    holder.totalPriceView.setText("¥" + gameBean.getGame_price());
                    // Strike-through is added to the paint's existing flags.
                    holder.totalPriceView.getPaint().setFlags(holder.totalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  //删除线
                } else {
                    holder.totalPriceView.setVisibility(View.GONE);
                }
            }
        }

        // In mode 1 the price views keep the colors from their layout. Other modes apply these
        // skin colors on every bind.
        if (mode != 1) {
            holder.discountView.setBackgroundColor(SkinResources.getSkinColor(R.color.B23, context));
            holder.totalPriceView.setBackgroundColor(SkinResources.getSkinColor(R.color.B15, context));
            holder.finalPriceView.setBackgroundColor(SkinResources.getSkinColor(R.color.B15, context));
            holder.discountView.setTextColor(SkinResources.getSkinColor(R.color.T19_4, context));
            holder.totalPriceView.setTextColor(SkinResources.getSkinColor(R.color.T1, context));
            holder.finalPriceView.setTextColor(SkinResources.getSkinColor(R.color.T3, context));
        }
    }

    /**
     * Colors arrive as hex without "#", e.g. "1A1A1A" becomes "#1A1A1A". Any failure is caught,
     * including a null style. On failure the style is cleared, so the layout colors stay.
     */
    public void setStyle(GameCollectionBean.Style style) {
        this.style = style;
        try {
            this.backgroundColor = Color.parseColor("#" + this.style.getBackground_color());
            titleColor = Color.parseColor("#" + this.style.getTitle_color());
            abstractColor = Color.parseColor("#" + this.style.getAbstract_color());
            bottomColor = Color.parseColor("#" + this.style.getBottom_color());

        } catch (Exception e) {
            e.printStackTrace();
            this.style = null;
        }
    }

    /**
     * Also called from bindSteamGameHolder. An empty list or a missing game_info leaves the holder
     * as it was last bound.
     */
    public void bindGameHolder(GameViewHolder holder, final int position) {
        if (items.isEmpty()) {
            return;
        }
        GameBean gameBean = items.get(position).getGame_info();
        if (gameBean == null) {
            return;
        }

        Glide.with(ZybApplication.context).load(gameBean.getGame_image_url()).into(holder.cover);
        if (TextUtils.isEmpty(gameBean.getGame_icon_url())) {
            // An empty icon URL shows the b1_bg skin drawable instead of starting a Glide load.
            holder.gameIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
        } else {
            Glide.with(ZybApplication.context).load(gameBean.getGame_icon_url()).into(holder.gameIcon);
        }
        holder.gameName.setText(gameBean.getGame_name());
        holder.gameDesc.setText(gameBean.getGame_abstract());

        // An empty score or the score "0" hides the score badge. Any other score must parse as a
        // float.
        if (!TextUtils.isEmpty(gameBean.getGame_score()) && !"0".equals(gameBean.getGame_score())) {
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.gameScore.setText(gameBean.getGame_score());
            holder.gameScore.setTypeface(typeface);
            float grade = Float.valueOf(gameBean.getGame_score());
            // The badge background is picked by score range. For example, 7.2 fails the tests for
            // below 3 and below 6 and passes the test for below 8.5, so it gets
            // recommend_label_b_bg, while 8.5 or above gets the y background.
            if (grade < 3) {
                holder.scoreBackground.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_v_bg));
            } else if (grade < 6) {
                holder.scoreBackground.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_g_bg));
            } else if (grade < 8.5) {
                holder.scoreBackground.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_b_bg));
            } else {
                holder.scoreBackground.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_y_bg));
            }
        } else {
            holder.scoreLayout.setVisibility(View.GONE);
        }

        int commitCount = gameBean.getComment_count();
        // From 10000 up the count goes through CommonUtil.formatNumber. Counts from 1 to 9999 show
        // as plain digits, for example 5 shows as "5". Zero or a negative count shows "0". The
        // message layout is visible in every case.
        if (commitCount >= 10000) {
            holder.commitCount.setText(CommonUtil.formatNumber(commitCount));
            holder.messageLayout.setVisibility(View.VISIBLE);
        } else if (commitCount > 0) {
            holder.commitCount.setText(String.valueOf(commitCount));
            holder.messageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.commitCount.setText("0");
        }

        holder.sourceView.setText(gameBean.getGame_source());

        GameBean item = items.get(position).getGame_info();
        // The id and cover URL are stored as view tags and read back when the row is clicked, so a
        // click always uses the values from the latest bind of this recycled view.
        holder.itemView.setTag(item.getId());
        holder.itemView.setTag(R.string.tag_first, item.getGame_image_url());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gameId = (String) v.getTag();
                String cover = (String) v.getTag(R.string.tag_first);
                Bundle bundle = new Bundle();
                // GameDetailActivity receives the values under the keys "game_id" and
                // "game_cover".
                bundle.putString("game_id", gameId);
                bundle.putString("game_cover", cover);
                ActivityNav.startActivity(((Activity) context), GameDetailActivity.class, bundle);
            }
        });

        // The style colors apply only when set. Without a style, the views keep whatever color
        // they already have.
        if (style != null) {
            holder.rootView.setBackgroundColor(backgroundColor);
            holder.gameName.setTextColor(titleColor);
            holder.gameDesc.setTextColor(abstractColor);
            holder.spaceView.setBackgroundColor(bottomColor);
        }

        if (mode == 1) {
            holder.sourceView.setVisibility(View.GONE);
            holder.gameLabel.setVisibility(View.GONE);
        } else {
            // Only the first game tag is shown. A null or empty tag list hides the label.
            if (gameBean.getGame_tags() == null || gameBean.getGame_tags().isEmpty()) {
                holder.gameLabel.setVisibility(View.GONE);
            } else {
                holder.gameLabel.setVisibility(View.VISIBLE);
                holder.gameLabel.setText(gameBean.getGame_tags().get(0));
            }
            holder.sourceView.setVisibility(View.VISIBLE);
        }
    }

    public void setItems(List<GameListDetailBean.Data> list) {
        // A null or empty list leaves the current items in place instead of clearing them.
        if (list == null || list.isEmpty()) {
            return;
        }

        items.clear();
        appendItems(list);
    }

    public void appendItems(List<GameListDetailBean.Data> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        items.addAll(list);
        // The whole list is redrawn after every change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only object_type 2 makes a collection group row. Every other value, including unknown
        // ones, makes a game row.
        if (items.get(position).getObject_type() == 2) {
            return GameCollectionAdapter.ItemType.ITEM_TYPE_COLLECTION.ordinal();
        }
        return ItemType.ITEM_TYPE_GAME.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // SteamGameViewHolder is checked before GameViewHolder because it extends GameViewHolder.
        // With the order swapped, Steam rows would lose their price binding.
        if (holder instanceof SteamGameViewHolder) {
            bindSteamGameHolder((SteamGameViewHolder) holder, position);
        } else if (holder instanceof GameViewHolder) {
            bindGameHolder((GameViewHolder) holder, position);
        } else {
            // Any holder that is not a game holder is treated as a group holder.
            bindGroupHolder((GroupViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GameCollectionAdapter.ItemType.ITEM_TYPE_GAME.ordinal()) {
            // The platform is read from the session each time a holder is created, so game rows
            // created after a platform change use the other layout.
            if (UserSession.getInstance().getPlatform() == 1) {
                return new GameViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.items_collection_for_mobile_game, parent, false)
                );
            } else {
                return new SteamGameViewHolder(
                        LayoutInflater.from(context).inflate(R.layout.items_collection_for_steam_game, parent, false)
                );
            }
        }
        return new GroupViewHolder(
                LayoutInflater.from(context).inflate(R.layout.items_collection_layout, parent, false)
        );
    }
}
