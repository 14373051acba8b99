/*
 * Declares the two sides of the community feed's presenter–view split. The Presenter holds the
 * sort options and handles refresh, paging, likes and item taps. The CommunityListView receives
 * lists to show or append, paging and progress state, and like and comment updates for a single
 * post by id.
 */
package com.torlavio.youxitang.community.feed;

import com.evvenix.base.lifecycle.BaseView;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.community.beans.CommunityItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommunityContract {

    public interface Presenter extends LifecycleContracts.LifecycleCallback {

        void setSortField(@NotNull String sortField);

        void setSortOrder(@NotNull String sortOrder);

        void likePost(@NotNull String postId);

        /**
         * In CommunityListPresenter, refresh reloads from the first page, and loadMore requests
         * the page after the cursor left by the last load.
         */
        void refresh();

        void loadMore();

        void onItemClick(@NotNull CommunityItem item);

        @NotNull
        String getSortField();

        @NotNull
        String getSortOrder();
    }

    public interface CommunityListView extends BaseView {

        void showItems(@NotNull List<CommunityItem> items);

        void appendItems(@NotNull List<CommunityItem> items);

        void showLoadMore();

        void hideProgress();

        void showNoMore();

        void openDetail(@NotNull CommunityItem item);

        void showLikeUpdate(@NotNull String postId);

        void showCommentUpdate(@NotNull String postId);

        void scrollToTop();
    }
}
