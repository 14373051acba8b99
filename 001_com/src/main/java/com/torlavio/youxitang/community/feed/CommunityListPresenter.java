/*
 * Drives a paged community post list for one game, loading pages from CommonModel on an IO thread
 * and delivering them to the view on the main thread. A first-page load clears the view, cancels
 * pending loads and resets the paging cursor. loadMore then passes lastPostId, the id of the last
 * post received, while hasMore blocks paging that overlaps or has ended. onCreate subscribes to
 * RxBus so a new post for this game resets sorting and reloads, and like or comment events reach
 * the view by post id. Every subscription goes into the inherited disposables collection.
 */
package com.torlavio.youxitang.community.feed;

import kotlin.collections.CollectionsKt;

import com.evvenix.base.RxBus;
import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.HttpManager;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PostCommentCountBean;
import com.torlavio.youxitang.community.beans.PostLikeBean;
import com.torlavio.youxitang.community.beans.PublishPostEvent;
import com.torlavio.youxitang.community.feed.CommunityContract.Presenter;
import com.torlavio.youxitang.community.feed.CommunityContract.CommunityListView;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CommunityListPresenter extends BasePresenter implements Presenter {

    /**
     * The current first-page subscription, kept so the next first-page load can dispose it before
     * starting.
     */
    private Disposable disposable;

    /**
     * Subscription for the pending next-page load, disposed when the first page is reloaded.
     */
    private Disposable moreDisposable;

    /**
     * True only while another page may exist and no next-page request is pending; loadMore checks
     * it and clears it.
     */
    private boolean hasMore;

    /**
     * Default sort values, sent with every list request; resetSortParams restores them.
     */
    @NotNull
    private String sortField = "0";

    @NotNull
    private String sortOrder = "2";


    /**
     * Paging cursor: the post id of the last item received, or "0" for the first page. For
     * example, if the first page ends with post "105", the next loadMore passes "105".
     */
    private String lastPostId = "0";

    private final CommonModel commonModel;

    private final CommunityListView view;

    /**
     * Filters the list requests and decides which publish events trigger a reload.
     */
    private final String gameId;

    /**
     * Loads the first page, always with cursor "0", and clears the list first. isRefresh only
     * changes error handling: true picks between showFailed and showNoNetwork, false shows a toast.
     */
    private void loadCommunities(final boolean isRefresh) {
        // The list is emptied before the request, so old posts do not stay on screen if it fails.
        view.showItems((List)(new ArrayList()));
        view.showLoading();
        // Disposing the earlier first-page and next-page loads stops a late response from showing
        // or appending stale data onto this fresh list.
        Disposable previous = this.disposable;
        if (previous != null) {
            previous.dispose();
        }
        if (this.moreDisposable != null) {
            this.moreDisposable.dispose();
        }
        // The cursor and flag are reset together, so a loadMore before the response cannot request
        // a page with the old cursor.
        hasMore = false;
        lastPostId = "0";

        this.disposable = commonModel.getCommunityList(this.getSortField(), gameId, "0", getSortOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer)(new Consumer() {
            public final void handleResult(Result<List<CommunityItem>> result) {
                view.hideLoading();
                view.hideProgress();
                Intrinsics.checkExpressionValueIsNotNull(result, "it");
                // An empty first page leaves paging off.
                if (((List)result.getData()).isEmpty()) {
                    view.showNoData();
                } else {
                    hasMore = true;
                    // The cursor comes from the last post of the page; a null post id falls back
                    // to "0".
                    String postId = ((CommunityItem)CollectionsKt.last((List)result.getData())).getPostId();
                    lastPostId = postId != null ? postId : "0";
                    view.showItems((List)result.getData());
                }
            }

            @Override
            public void accept(Object value) {
                this.handleResult((Result)value);
            }

        }), (Consumer)(new Consumer() {
            public final void handleError(Throwable error) {
                view.hideLoading();
                view.hideProgress();
                if(isRefresh) {
                    // A no-network error calls showNoNetwork. Any other error, including one that is
                    // not an ApiException, calls showFailed.
                    if(!(error instanceof ApiException)|| !Intrinsics.areEqual(((ApiException)error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                        view.showFailed();
                    } else {
                        view.showNoNetwork();
                    }
                } else {
                    view.showToast("加载失败");
                }
            }

            @Override
            public void accept(Object value) {
                this.handleError((Throwable)value);
            }

        }));
        this.disposables.add(this.disposable);
    }

    /**
     * Restores the default sort values; called through callResetSortParams when a new post for
     * this game is published.
     */
    private final void resetSortParams() {
        this.setSortField("0");
        this.setSortOrder("2");
    }

    @Override
    public void onItemClick(@NotNull CommunityItem bean) {
        Intrinsics.checkParameterIsNotNull(bean, "bean");
        this.view.openDetail(bean);
    }

    @NotNull
    @Override
    public String getSortField() {
        return this.sortField;
    }

    @Override
    public void setSortField(@NotNull String sortField) {
        Intrinsics.checkParameterIsNotNull(sortField, "<set-?>");
        this.sortField = sortField;
    }

    @NotNull
    @Override
    public String getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public void setSortOrder(@NotNull String sortOrder) {
        Intrinsics.checkParameterIsNotNull(sortOrder, "<set-?>");
        this.sortOrder = sortOrder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only publish events for this presenter's game act: the sort is reset, the list scrolls
        // to top, and then refresh reloads the first page.
        this.disposables.add(RxBus.INSTANCE.toObservable(PublishPostEvent.class).subscribe((Consumer)(new Consumer() {
            public final void handleEvent(PublishPostEvent event) {
                if(Intrinsics.areEqual(event.getGameId(), gameId)) {
                    callResetSortParams(CommunityListPresenter.this);
                    view.scrollToTop();
                    refresh();
                }

            }

            @Override
            public void accept(Object value) {
                this.handleEvent((PublishPostEvent)value);
            }

        }), (Consumer)PublishEventErrorIgnorer.INSTANCE));
        // Like and comment events carry only a post id, which is handed to the view. Each stream
        // has an error consumer that does nothing, so stream errors do not reach RxJava's global
        // error handler.
        this.disposables.add(RxBus.INSTANCE.toObservable(PostLikeBean.class).subscribe((Consumer)(new Consumer() {
            public final void handleEvent(PostLikeBean bean) {
                view.showLikeUpdate(bean.getPostId());
            }

            @Override
            public void accept(Object value) {
                this.handleEvent((PostLikeBean)value);
            }

        }), (Consumer)LikeEventErrorIgnorer.INSTANCE));
        this.disposables.add(RxBus.INSTANCE.toObservable(PostCommentCountBean.class).subscribe((Consumer)(new Consumer() {
            public final void handleEvent(PostCommentCountBean bean) {
                view.showCommentUpdate(bean.getPostId());
            }

            @Override
            public void accept(Object value) {
                this.handleEvent((PostCommentCountBean)value);
            }

        }), (Consumer)CommentCountEventErrorIgnorer.INSTANCE));
    }

    @Override
    public void onResume() {
        // Every resume reloads from the first page, clearing the list, and uses the
        // showFailed/showNoNetwork error path.
        this.loadCommunities(true);
    }

    @Override
    public void likePost(@NotNull String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        // Sends the like with the post id and a fixed target type "3". LikeResponseCallback
        // ignores both outcomes, so the list is not changed here.
        HttpManager.getInstance()
                .newRequest()
                .setApiName("ugc.like")
                .addParam("params[target_id]", id)
                .addParam("params[target_type]", "3")
                .execute((new LikeResponseCallback()));
    }

    @Override
    public void refresh() {
        // Passes false, so a failure shows a toast instead of the failed or no-network state.
        this.loadCommunities(false);
    }

    @Override
    public void loadMore() {
        // Returns at once when paging is off: before a first page arrives, after an empty page,
        // and while a next-page request is pending.
        if(this.hasMore) {
            view.showLoadMore();
            // Cleared before the request, so repeated scroll calls start only one request.
            hasMore = false;

                        // Stored in moreDisposable so that a first-page load can cancel it.
                        this.disposables.add(this.moreDisposable = commonModel.getCommunityList(getSortField(), gameId, this.lastPostId, getSortOrder())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer)(new Consumer() {
                public final void handleResult(Result<List<CommunityItem>> result) {
                    view.hideProgress();
                    Intrinsics.checkExpressionValueIsNotNull(result, "it");
                    // An empty page ends paging: hasMore stays false, so later loadMore calls do
                    // nothing until a first-page load.
                    if (((List)result.getData()).isEmpty()) {
                        view.showNoMore();
                    } else {
                        // A non-empty page allows another request and moves the cursor to its last
                        // post, for example from "105" to "87".
                        hasMore = true;
                        view.appendItems((List)result.getData());
                        String postId = ((CommunityItem)CollectionsKt.last((List)result.getData())).getPostId();
                        lastPostId = postId != null ? postId : "0";
                    }
                }

                @Override
                public void accept(Object value) {
                    this.handleResult((Result)value);
                }

            }), (Consumer)(new Consumer() {
                public final void handleError(Throwable error) {
                    // A failed page turns paging back on without moving the cursor, so the next
                    // loadMore retries the same page.
                    hasMore = true;
                    view.hideProgress();
                    // Errors here never clear the list; they only show a toast.
                    if(error instanceof ApiException&& Intrinsics.areEqual(((ApiException)error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                        view.showToast("无网络连接");
                    } else {
                        view.showToast("加载失败");
                    }

                }

                @Override
                public void accept(Object value) {
                    this.handleError((Throwable)value);
                }

            })));
        }

    }

    public CommunityListPresenter(@NotNull CommonModel commonModel, @NotNull CommunityListView view, @NotNull String gameId) {
        super();
        Intrinsics.checkParameterIsNotNull(commonModel, "commonModel");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        this.commonModel = commonModel;
        this.view = view;
        this.gameId = gameId;
    }

    /**
     * Static accessors that give other classes access to private state; of these, only
     * callResetSortParams is called in this file.
     */
    public static final void setHasMore(CommunityListPresenter presenter, boolean hasMore) {
        presenter.hasMore = hasMore;
    }

    public static final void setLastPostId(CommunityListPresenter presenter, String postId) {
        presenter.lastPostId = postId;
    }

    public static final String getGameId(CommunityListPresenter presenter) {
        return presenter.gameId;
    }

    public static final CommunityContract.CommunityListView getView(CommunityListPresenter presenter) {
        return presenter.view;
    }

    public static final void callResetSortParams(CommunityListPresenter presenter) {
        presenter.resetSortParams();
    }
}
