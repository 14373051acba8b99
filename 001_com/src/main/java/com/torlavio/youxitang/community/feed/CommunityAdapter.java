/*
 * Displays a game community feed in a RecyclerView, where each row binds one CommunityItem from a
 * shared mutable list: avatar, name, view count, title, optional first image, content, time, and
 * like and comment counts. The list passed to the constructor is kept and changed in place by
 * appendItems, replaceItems, markPostLiked and incrementCommentCount, and each of these ends with
 * notifyDataSetChanged so every visible row rebinds. Row taps and like taps go through two
 * replaceable callbacks, which start as no-op handlers until a caller sets them. Counts are stored
 * on the items as strings and parsed to integers each time they are shown or incremented.
 */
package com.torlavio.youxitang.community.feed;

import kotlin.collections.CollectionsKt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.TimeFormat;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.util.UiUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class CommunityAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list, not a copy, so changes made here are visible through the caller's
     * reference.
     */
    private final List<CommunityItem> items;

    /**
     * Called with a post id and the new liked state after a like tap; it starts as
     * NoopLikeHandler, so invoking it before setLikeHandler does nothing.
     */
    @NotNull
    private Function2<? super String, ? super Boolean, Unit> likeHandler;
    /**
     * Receives the tapped row's item; it starts as NoopItemClickHandler, which does nothing.
     */
    @NotNull private Function1<? super CommunityItem, Unit> itemClickHandler;

    /**
     * Static accessor that the view holder's click listeners use to reach the private list.
     */
    public static final List getItems(CommunityAdapter adapter) {
      return adapter.items;
    }

    @NotNull
    public final Function2<String, Boolean, Unit> getLikeHandler() {
        return (Function2<String, Boolean, Unit>) likeHandler;
    }

    public final void setLikeHandler(@NotNull Function2<? super String, ? super Boolean, Unit> likeHandler) {
        // Rejects null, so the field is never null when a click invokes it.
        Intrinsics.checkParameterIsNotNull(likeHandler, "<set-?>");
        this.likeHandler = likeHandler;
    }

    @NotNull
    public final Function1<CommunityItem, Unit> getItemClickHandler() {
        return (Function1<CommunityItem, Unit>) itemClickHandler;
    }

    public final void setItemClickHandler(@NotNull Function1<? super CommunityItem, Unit> itemClickHandler) {
        Intrinsics.checkParameterIsNotNull(itemClickHandler, "<set-?>");
        this.itemClickHandler = itemClickHandler;
    }

    /**
     * Inner (non-static) holder, so its listeners can reach the adapter's list, handlers and
     * notifyDataSetChanged.
     */
    public final class CommunityViewHolder extends RecyclerView.ViewHolder {

        public CommunityViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
        }

        /**
         * Sets every view in the row on each bind, including visibility, icon and color, because a
         * recycled row keeps whatever its previous item set.
         */
        public final void bind(@NotNull final CommunityItem bean) {
            Intrinsics.checkParameterIsNotNull(bean, "bean");
            View itemView = this.itemView;
            com.bumptech.glide.Glide.with(itemView.getContext()).load(bean.getAvatar()).into((RoundedImageView)itemView.findViewById(R.id.userImage));
            TextView userName = (TextView)itemView.findViewById(R.id.userName);
            Intrinsics.checkExpressionValueIsNotNull(userName, "userName");
            userName.setText(bean.getNickName());
            TextView viewTimes = (TextView)itemView.findViewById(R.id.viewTimes);
            Intrinsics.checkExpressionValueIsNotNull(viewTimes, "viewTimes");
            StringBuilder builder = new StringBuilder();
            String countText = bean.getViewNum();
            // A null or non-numeric view count is shown as 0. For example, "1523" parses to 1523,
            // while "abc" gives null and then 0, before formatCount and the suffix are applied.
            Integer parsedCount = countText != null ? StringsKt.toIntOrNull(countText) : null;
            viewTimes.setText(builder.append(UiUtils.formatCount(parsedCount != null ? parsedCount : 0)).append("次浏览").toString());
            TextView communityName = (TextView)itemView.findViewById(R.id.communityName);
            Intrinsics.checkExpressionValueIsNotNull(communityName, "communityName");
            communityName.setText(bean.getPostTitle());
            // Only the first image is loaded. With a null or empty list the image view is set to
            // GONE so it takes no space, and the else branch is needed to undo a VISIBLE left by a
            // recycled row.
            if(bean.getPostImg()!=null && !bean.getPostImg().isEmpty()) {
                RoundedImageView communityImage = (RoundedImageView)itemView.findViewById(R.id.communityImage);
                Intrinsics.checkExpressionValueIsNotNull(communityImage, "communityImage");
                communityImage.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(itemView.getContext()).load(CollectionsKt.first(bean.getPostImg())).into((RoundedImageView)itemView.findViewById(R.id.communityImage));
            } else {
                RoundedImageView communityImage = (RoundedImageView)itemView.findViewById(R.id.communityImage);
                Intrinsics.checkExpressionValueIsNotNull(communityImage, "communityImage");
                communityImage.setVisibility(View.GONE);
            }

            TextView communityContent = (TextView)itemView.findViewById(R.id.communityContent);
            Intrinsics.checkExpressionValueIsNotNull(communityContent, "communityContent");
            communityContent.setText(bean.getContent());
            TextView publishTime = (TextView)itemView.findViewById(R.id.publishTime);
            Intrinsics.checkExpressionValueIsNotNull(publishTime, "publishTime");
            publishTime.setText(TimeFormat.formatTimestampString(bean.getPublishTime()));
            // Liked rows get the nice_p_ic icon and skin color T7, unliked rows get nice_d_ic and
            // T2, with colors looked up through SkinResources on each bind.
            if(bean.isLike()) {
                TextView likeCount = (TextView)itemView.findViewById(R.id.likeCount);
                Intrinsics.checkExpressionValueIsNotNull(likeCount, "likeCount");
                UiUtils.setLeftDrawable(likeCount, R.drawable.nice_p_ic);
                ((TextView)itemView.findViewById(R.id.likeCount)).setTextColor(SkinResources.getSkinColor(R.color.T7,itemView.getContext()));
            } else {
                TextView likeCount = (TextView)itemView.findViewById(R.id.likeCount);
                Intrinsics.checkExpressionValueIsNotNull(likeCount, "likeCount");
                UiUtils.setLeftDrawable(likeCount, R.drawable.nice_d_ic);
                ((TextView)itemView.findViewById(R.id.likeCount)).setTextColor(SkinResources.getSkinColor(R.color.T2,itemView.getContext()));
            }

            TextView likeCount = (TextView)itemView.findViewById(R.id.likeCount);
            Intrinsics.checkExpressionValueIsNotNull(likeCount, "likeCount");
            // A fresh builder for each count, since the earlier builder already holds the
            // view-count text.
            builder = new StringBuilder();
            countText = bean.getLikeCount();
            parsedCount = countText != null ? StringsKt.toIntOrNull(countText) : null;
            StringBuilder sb =        builder.append(UiUtils.formatCount(parsedCount != null ? parsedCount : 0));
            likeCount.setText(sb.toString());
            TextView commentCount = (TextView)itemView.findViewById(R.id.commentsCount);
            Intrinsics.checkExpressionValueIsNotNull(commentCount, "commentsCount");
            builder = new StringBuilder();
            countText = bean.getCommentCount();
            parsedCount = countText != null ? StringsKt.toIntOrNull(countText) : null;
            sb =        builder.append(UiUtils.formatCount(parsedCount != null ? parsedCount : 0));
            commentCount.setText(sb.toString());
            ((TextView)itemView.findViewById(R.id.likeCount)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Reads the item from the shared list at getAdapterPosition() - 1 rather than
                    // using the captured bean, so it acts on the list's current contents.
                    CommunityItem item = (CommunityItem)CommunityAdapter.getItems(CommunityAdapter.this).get(getAdapterPosition() - 1);
                    // A like is taken only once per item: with a null or empty post id, or an item
                    // already liked, the tap does nothing, so repeated taps cannot inflate the
                    // count.
                    if(item.getPostId() != null && item.getPostId().length() > 0 && !item.isLike()) {
                        item.setLike(true);
                        String likeCountText = item.getLikeCount();
                        Integer parsedLikeCount = likeCountText != null ? StringsKt.toIntOrNull(likeCountText) : null;
                        // Count text "12" becomes 13; null or non-numeric text counts as 0, so it
                        // becomes 1.
                        int nextLikeCount = (parsedLikeCount != null ? parsedLikeCount : 0) + 1;
                        item.setLikeCount(String.valueOf(nextLikeCount));
                        // The item is updated before the handler is called, and the handler always
                        // receives true here because isLike was just set.
                        CommunityAdapter.this.getLikeHandler().invoke( item.getPostId(), item.isLike());
                        // Rebinds all rows so this row's icon, color and count are redrawn.
                        CommunityAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            // Listeners are set again on every bind, replacing the ones left by the row's previous
            // item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ((Function1)CommunityAdapter.this.getItemClickHandler()).invoke(CommunityAdapter.getItems(CommunityAdapter.this).get(getAdapterPosition() - 1));
                }
            });
        }
    }

    /**
     * Adds the page after the existing items and redraws everything; an empty list adds nothing
     * but still notifies.
     */
    public final void appendItems(@NotNull List<CommunityItem> communityItems) {
        Intrinsics.checkParameterIsNotNull(communityItems, "communityItems");
        this.items.addAll((Collection)communityItems);
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list and refills it from the argument; the list object itself stays the same.
     */
    public final void replaceItems(@NotNull List<CommunityItem> communityItems) {
        Intrinsics.checkParameterIsNotNull(communityItems, "communityItems");
        this.items.clear();
        this.items.addAll((Collection)communityItems);
        this.notifyDataSetChanged();
    }

    public CommunityViewHolder inflateItemView(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_community_list_item,parent,false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new CommunityViewHolder(view);
    }

    public void bindItem(CommunityViewHolder holder, int position) {
        // A null holder is skipped; position indexes the list directly.
        if(holder != null) {
            holder.bind(this.items.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CommunityViewHolder instances.
        bindItem((CommunityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) inflateItemView(parent, viewType);
    }

    /**
     * Finds the first item whose post id equals postId, marks it liked and adds one to its like
     * count, for example "7" to "8". With no match nothing changes, but all rows are still
     * redrawn.
     */
    public final void markPostLiked(@NotNull String postId) {
        Intrinsics.checkParameterIsNotNull(postId, "postId");
        Iterator iterator = ((Iterable)this.items).iterator();

        CommunityItem item = null;
        while(iterator.hasNext()) {
            CommunityItem element = (CommunityItem)iterator.next();
            if(Intrinsics.areEqual(element.getPostId(), postId)) {
                item = element;
                break;
            }
        }

        if(item != null) {
            item.setLike(true);
            String likeCountText = item.getLikeCount();
            Integer parsedCount = likeCountText != null ? StringsKt.toIntOrNull(likeCountText) : null;
            int likeCount = (parsedCount != null ? parsedCount : 0) + 1;
            item.setLikeCount(String.valueOf(likeCount));
        }

        this.notifyDataSetChanged();
    }

    /**
     * Uses the same first-match search as markPostLiked; the matched item's comment count goes up
     * by one, and null or non-numeric text counts as 0, so it becomes "1".
     */
    public final void incrementCommentCount(@NotNull String postId) {
        Intrinsics.checkParameterIsNotNull(postId, "postId");
        Iterator iterator = ((Iterable)this.items).iterator();

        CommunityItem item = null;
        while(iterator.hasNext()) {
            CommunityItem element = (CommunityItem)iterator.next();
            if(Intrinsics.areEqual(element.getPostId(), postId)) {
                item = element;
                break;
            }
        }

        if(item != null) {
            String commentCountText = item.getCommentCount();
            Integer parsedCount = commentCountText != null ? StringsKt.toIntOrNull(commentCountText) : null;
            int nextCommentCount  = (parsedCount != null ? parsedCount : 0) + 1;
            item.setCommentCount(String.valueOf(nextCommentCount));
        }

        this.notifyDataSetChanged();
    }

    /**
     * Stores the list reference as is and installs no-op handlers, so callbacks can fire before
     * any setter runs.
     */
    public CommunityAdapter(@NotNull List<CommunityItem> communityItems) {
        super();
        Intrinsics.checkParameterIsNotNull(communityItems, "communityItems");
        this.items = communityItems;
        this.likeHandler = (Function2) NoopLikeHandler.INSTANCE;
        this.itemClickHandler = (Function1) NoopItemClickHandler.INSTANCE;
    }
}
