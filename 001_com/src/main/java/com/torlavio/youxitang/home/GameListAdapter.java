/*
 * Feeds a RecyclerView with a mixed list of game entries and game-collection groups held in items.
 * getItemViewType maps object_type 2 to a collection row and every other value to a game row;
 * onCreateViewHolder inflates the mobile game layout when UserSession's platform is 1 and the
 * Steam layout otherwise, and onBindViewHolder dispatches on the holder's class. Steam rows reuse
 * bindGameItem and add prices, while collection rows get a nested horizontal list. setData
 * replaces the list and appendData extends it, both through one notify.
 */
package com.torlavio.youxitang.home;

import android.app.Activity;
import android.content.Context;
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
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.collection.bean.GameCollectionBean;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.game.bean.GameListDetailBean;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Value 1 hides the type and tag labels in game rows and keeps the Steam price views' layout
     * colours; any other value shows the labels and applies skin colours.
     */
    private int listType = 0;
    private Context context;
    private List<GameListDetailBean.Data> items;

    /**
     * Loaded once from assets in the constructor and shared by every score label.
     */
    private Typeface impactTypeface;
    private int spaceColor;
    private int titleColor;
    private int descColor;
    private int backgroundColor;
    /**
     * When non-null, bindGameItem applies backgroundColor, titleColor, descColor and spaceColor to
     * each game row.
     */
    private GameCollectionBean.Style style;

    public GameListAdapter(Context context, int listType) {
        this.listType = listType;
        this.context = context;
        this.items = new ArrayList<>();

        impactTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
    }

    /**
     * 游戏类
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView coverImage;
        private ImageView iconImage;
        private TextView nameText;
        private TextView descText;
        private TextView labelText;
        private RelativeLayout scoreLayout;
        private TextView scoreText;
        private ImageView scoreBg;
        private TextView commentCountText;
        /**
         * Holds commentCountText; bindGameItem leaves it visible in every case.
         */
        private View msgLayout;
        private TextView typeText;
        /**
         * bindGameItem checks this for null before use, so a layout without cost_type still binds.
         */
        private TextView costTypeText;
        private View spaceView;

        public GameViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            coverImage = (ImageView) itemView.findViewById(R.id.game_cover);
            iconImage = (ImageView) itemView.findViewById(R.id.game_icon);
            nameText = (TextView) itemView.findViewById(R.id.game_name);
            descText = (TextView) itemView.findViewById(R.id.game_desc);
            labelText = (TextView) itemView.findViewById(R.id.game_label);
            scoreLayout = (RelativeLayout) itemView.findViewById(R.id.game_score_layout);
            scoreBg = (ImageView) itemView.findViewById(R.id.game_score_bg);
            scoreText = (TextView) itemView.findViewById(R.id.game_score);
            commentCountText = (TextView) itemView.findViewById(R.id.commit_count);
            typeText = (TextView) itemView.findViewById(R.id.item_type);
            msgLayout = itemView.findViewById(R.id.msg_layout);
            spaceView = itemView.findViewById(R.id.space_view);
            costTypeText = (TextView) itemView.findViewById(R.id.cost_type);
        }
    }

    /**
     * Steam Game
     */
    public class SteamGameViewHolder extends GameViewHolder {
        /**
         * Price views from the Steam layout, filled only by bindSteamItem.
         */
        public TextView discountText;
        public TextView totalPriceText;
        public TextView finalPriceText;

        public SteamGameViewHolder(View itemView) {
            super(itemView);
            this.discountText = (TextView) itemView.findViewById(R.id.discount);
            this.totalPriceText = (TextView) itemView.findViewById(R.id.total_price);
            this.finalPriceText = (TextView) itemView.findViewById(R.id.final_price);

        }
    }

    /**
     * 合集类
     */
    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private TextView typeText;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            typeText = (TextView) itemView.findViewById(R.id.item_type);
        }
    }

    /**
     * Creates a fresh CollectionAdapter and horizontal LinearLayoutManager on each bind, so a
     * recycled holder never shows the previous row's collections. Rows of object_type 2 need a
     * non-null game_collection_group.
     */
    private void bindCollectionItem(final CollectionViewHolder viewHolder, int position) {
        CollectionAdapter collectionAdapter = new CollectionAdapter(context);
        collectionAdapter.setCollections(items.get(position).getGame_collection_group().getCollections());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        viewHolder.recyclerView.setAdapter(collectionAdapter);
    }

    /**
     * 绑定Steam数据到视图
     */
    private void bindSteamItem(SteamGameViewHolder viewHolder, int position) {
        // An empty list or missing game_info leaves the row unbound.
        if (items.isEmpty()) {
            return;
        }

        GameBean itemGameInfo = items.get(position).getGame_info();
        if (itemGameInfo == null) {
            return;
        }
        // Shared game fields are bound first; the rest only fills the three price views.
        bindGameItem(viewHolder, position);

        if (TextUtils.isEmpty(itemGameInfo.getFinal_price()) || "0".equals(itemGameInfo.getFinal_price())) {

            // A final price of "0" shows the free label and hides both discount and original
            // price. An empty final price shows no price and hides both as well.
            if ("0".equals(itemGameInfo.getFinal_price())) {//免费
                viewHolder.finalPriceText.setText("免费");
            } else {
                viewHolder.finalPriceText.setText("");
            }
            viewHolder.discountText.setVisibility(View.GONE);
            viewHolder.totalPriceText.setVisibility(View.GONE);

        } else {
            // A priced game always shows its final price; discount and original price appear only
            // with a non-zero discount, e.g. final "68", discount 50, game_price "136" shows ¥68,
            // -50% and a struck-through ¥136.
            viewHolder.finalPriceText.setText("¥" + itemGameInfo.getFinal_price());

            if (itemGameInfo.getDiscount() == 0) {
                viewHolder.discountText.setVisibility(View.GONE);
                viewHolder.totalPriceText.setVisibility(View.GONE);
            } else {
                viewHolder.discountText.setVisibility(View.VISIBLE);
                viewHolder.discountText.setText("-" + itemGameInfo.getDiscount() + "%");

                // An empty original price stays hidden even while the discount shows.
                if (!TextUtils.isEmpty(itemGameInfo.getGame_price())) {
                    viewHolder.totalPriceText.setVisibility(View.VISIBLE);
                    viewHolder.totalPriceText.setText("¥" + itemGameInfo.getGame_price());

                    // Strike-through is added to the paint's existing flags.
                    viewHolder.totalPriceText.getPaint().setFlags(viewHolder.totalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    viewHolder.totalPriceText.setVisibility(View.GONE);
                }
            }
        }

        // Skin colours are read on every bind, so a skin switch shows on the next rebind; listType
        // 1 keeps the layout's own colours.
        if (listType != 1) {
            viewHolder.discountText.setBackgroundColor(SkinResources.getSkinColor(R.color.B23, context));
            viewHolder.totalPriceText.setBackgroundColor(SkinResources.getSkinColor(R.color.B15, context));
            viewHolder.finalPriceText.setBackgroundColor(SkinResources.getSkinColor(R.color.B15, context));

            viewHolder.discountText.setTextColor(SkinResources.getSkinColor(R.color.T19_4, context));
            viewHolder.totalPriceText.setTextColor(SkinResources.getSkinColor(R.color.T1, context));
            viewHolder.finalPriceText.setTextColor(SkinResources.getSkinColor(R.color.T3, context));
        }
    }

    /**
     * 绑定数据到游戏Item中
     *
     * @param position 数据所在位置
     */
    public void bindGameItem(GameViewHolder viewHolder, int position) {
        // Same guards as bindSteamItem: nothing is bound for an empty list or a null game_info.
        if (items.isEmpty()) {
            return;
        }

        GameBean itemGameInfo = items.get(position).getGame_info();
        if (itemGameInfo == null) {
            return;
        }
        Glide.with(ZybApplication.context).load(itemGameInfo.getGame_image_url()).into(viewHolder.coverImage);
        // An empty icon url shows the skin's placeholder drawable instead of loading.
        if (TextUtils.isEmpty(itemGameInfo.getGame_icon_url())) {
            viewHolder.iconImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
        } else {
            Glide.with(ZybApplication.context).load(itemGameInfo.getGame_icon_url()).into(viewHolder.iconImage);
        }
        viewHolder.nameText.setText(itemGameInfo.getGame_name());
        viewHolder.descText.setText(itemGameInfo.getGame_abstract());

        // An empty or "0" score hides the whole score badge.
        if (TextUtils.isEmpty(itemGameInfo.getGame_score()) || "0".equals(itemGameInfo.getGame_score())) {
            viewHolder.scoreLayout.setVisibility(View.GONE);
        } else {
            viewHolder.scoreLayout.setVisibility(View.VISIBLE);
            viewHolder.scoreText.setText(itemGameInfo.getGame_score());
            viewHolder.scoreText.setTypeface(impactTypeface);

            // Badge background by band: below 3, 3 to under 6, 6 to under 8.5, and 8.5 up; e.g.
            // "7.2" gets recommend_label_b_bg. A score that isn't a number makes Float.valueOf
            // throw NumberFormatException.
            float score = Float.valueOf(itemGameInfo.getGame_score());
            if (score < 3) {
                viewHolder.scoreBg.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_v_bg));
            } else if (score < 6) {
                viewHolder.scoreBg.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_g_bg));
            } else if (score < 8.5) {
                viewHolder.scoreBg.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_b_bg));
            } else {
                viewHolder.scoreBg.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_y_bg));
            }
        }

        // Counts of 10000 or more go through CommonUtil.formatNumber, 1 to 9999 show as plain
        // digits, and zero or negative show "0".
        int commitCount = itemGameInfo.getComment_count();
        if (commitCount >= 10000) {
            viewHolder.commentCountText.setText(CommonUtil.formatNumber(commitCount));
            viewHolder.msgLayout.setVisibility(View.VISIBLE);
        } else if (commitCount > 0) {
            viewHolder.commentCountText.setText(String.valueOf(commitCount));
            viewHolder.msgLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.msgLayout.setVisibility(View.VISIBLE);
            viewHolder.commentCountText.setText("0");
        }

        // With a null status the view keeps the text it had from its previous binding.
        if (itemGameInfo.getGame_status() != null && viewHolder.costTypeText != null) {
            viewHolder.costTypeText.setText(itemGameInfo.getGame_status());
        }
        viewHolder.typeText.setText(itemGameInfo.getGame_source());

        // The id and cover url are stored as tags on the item view and read back from the tapped
        // view; R.string.tag_first only serves as a tag key. The cast of context to Activity needs
        // the adapter to be built with an Activity.
        final GameBean gameBean = items.get(position).getGame_info();
        viewHolder.itemView.setTag(gameBean.getId());
        viewHolder.itemView.setTag(R.string.tag_first, gameBean.getGame_image_url());
        viewHolder.itemView.setOnClickListener(v -> {
            String id = (String) v.getTag();
            String url = (String) v.getTag(R.string.tag_first);

            Bundle bundle = new Bundle();
            bundle.putString("game_id", id);
            bundle.putString("game_cover", url);

            ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);

        });

        // Style colours override the layout's defaults only when a style is set.
        if (style != null) {
            viewHolder.rootView.setBackgroundColor(backgroundColor);
            viewHolder.nameText.setTextColor(titleColor);
            viewHolder.descText.setTextColor(descColor);
            viewHolder.spaceView.setBackgroundColor(spaceColor);
        }
        if (listType == 1) {
            viewHolder.typeText.setVisibility(View.GONE);
            viewHolder.labelText.setVisibility(View.GONE);
        } else {
            // Tags are joined with "/", e.g. ["RPG", "Indie"] gives "RPG/Indie"; a null or empty
            // list hides the label.
            if (itemGameInfo.getGame_tags() != null && !itemGameInfo.getGame_tags().isEmpty()) {
                viewHolder.labelText.setVisibility(View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < itemGameInfo.getGame_tags().size(); i++) {
                    if (i > 0) {
                        builder.append("/");
                    }
                    builder.append(itemGameInfo.getGame_tags().get(i));
                }
                viewHolder.labelText.setText(builder.toString());
            } else {
                viewHolder.labelText.setVisibility(View.GONE);
            }
            viewHolder.typeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty input leaves current items and display unchanged; otherwise the list is
     * cleared and refilled through appendData, which notifies.
     */
    public void setData(List<GameListDetailBean.Data> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        items.clear();
        appendData(itemList);
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Scans from the end for the last object_type 1 row and returns its game id, which needs that
     * row's game_info to be non-null; returns "0" when no such row exists, including on an empty
     * list.
     */
    public String findLastGameId() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getObject_type() == 1) {
                return items.get(i).getGame_info().getId();
            }
        }
        return "0";
    }


    public void appendData(List<GameListDetailBean.Data> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        // notifyDataSetChanged rebinds every row, not only the appended range.
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any object_type other than 2 becomes a game row, and binding it needs game_info.
        if (items.get(position).getObject_type() == 2) {
            return ItemType.ITEM_TYPE_COLLECTION.ordinal();
        }
        return ItemType.ITEM_TYPE_GAME.ordinal();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // SteamGameViewHolder extends GameViewHolder, so it must be tested first or Steam rows
        // would skip their price binding.
        if (holder instanceof SteamGameViewHolder) {
            bindSteamItem((SteamGameViewHolder) holder, position);//绑定steam游戏
        } else if (holder instanceof GameViewHolder) {
            bindGameItem((GameViewHolder) holder, position);
        } else {
            bindCollectionItem((CollectionViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder class is fixed at creation from the current platform; holders created earlier
        // keep their layout when the platform changes.
        if (viewType == ItemType.ITEM_TYPE_GAME.ordinal()) {
            if (UserSession.getInstance().getPlatform() == 1) {
                return new GameViewHolder(LayoutInflater.from(context).inflate(R.layout.items_for_mobile_game, viewGroup, false));
            } else {
                return new SteamGameViewHolder(LayoutInflater.from(context).inflate(R.layout.items_for_steam_game, viewGroup, false));
            }
        }
        return new CollectionViewHolder(LayoutInflater.from(context).inflate(R.layout.items_collection_layout, viewGroup, false));
    }

    /**
     * Type of list item.
     */
    public enum ItemType {
        /**
         * 游戏类
         */
        ITEM_TYPE_GAME,
        /**
         * 合集类
         */
        ITEM_TYPE_COLLECTION
    }


}
