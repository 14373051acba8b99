/*
 * Drives the comment section of a post detail screen: it loads the first page of comments, fetches
 * further pages using the id of the last loaded comment, sends new comments, likes the post and
 * reports a view. Requests through CommonModel subscribe on the RxJava io scheduler and deliver on
 * the Android main thread, so their callbacks update the view on the UI thread. The presenter
 * holds the loaded comments and the paging cursor, and the anonymous callbacks reach that state
 * through the static accessors. Successful likes and sent comments are broadcast on RxBus as
 * PostLikeBean and PostCommentCountBean.
 */
package com.torlavio.youxitang.community.detail;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.evvenix.base.entity.BaseBean;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ApiCallback;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PostCommentCountBean;
import com.torlavio.youxitang.community.beans.PostLikeBean;
import com.torlavio.youxitang.community.beans.SendMessageBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CommentPresenter extends BasePresenter implements com.torlavio.youxitang.community.detail.CommunityDetailContract.CommunityDetailPresenter {
    private final CommonModel commonModel;
    private final CommunityDetailContract.CommunityDetailView view;
    /**
     * The post whose comments are shown; its comment count is changed in place after a successful
     * send.
     */
    private final CommunityItem communityItem;
    // id of the last loaded comment, used to request the next page
    private String lastCommentId;
    /**
     * All comments loaded so far, in display order: a first-page load replaces the contents, a
     * further page appends, and a sent comment is inserted at index 0.
     */
    private final List<CommentInfoBean> comments;
    
    /**
     * Reports a view of the post. The result and any error are both dropped by the shared no-op
     * consumers, and passing an error consumer keeps RxJava from routing a failure to its global
     * error handler.
     */
    private final void loadPostViewCount() {
        disposables.add(this.commonModel.postViewCount(this.communityItem.getPostId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) SuccessNoOpConsumer.instance, (Consumer) ErrorNoOpConsumer.instance));
    }
    
    @Override
    public void onResume() {
        // Each resume shows the loading state, requests the first page again and reports another
        // view, so a successful reload replaces any comments appended by paging.
        this.view.showLoading();
        this.loadComments();
        this.loadPostViewCount();
    }
    
    /**
     * Fetches the first page for this post with cursor "0", the same value the constructor gives
     * lastCommentId. On success the cached list, the cursor and the view are reset to that page;
     * on failure the view shows a no-network or a load-failed state.
     */
    private final void loadComments() {
        disposables.add(this.commonModel.getCommentList("0", this.communityItem.getPostId(), "4").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer) new Consumer() {
            @Override
            public void accept(Object result) {
                this.onResult((Result)result);
            }
            
            public final void onResult(Result it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // An empty first page shows the empty state and leaves the old list and cursor
                // untouched; this check also keeps last() below from throwing on an empty list.
                if (((Collection)it.getData()).isEmpty()) {
                    CommentPresenter.getView(CommentPresenter.this).showEmpty();
                } else {
                    CommentPresenter.getView(CommentPresenter.this).hideLoadStatus();
                    CommentPresenter.getView(CommentPresenter.this).showHeader();
                    // Clearing before adding replaces the cache with this page, so a comment sent
                    // later is put ahead of these rows only.
                    CommentPresenter.getComments(CommentPresenter.this).clear();
                    CommentPresenter.getComments(CommentPresenter.this).addAll((Collection)it.getData());
                    CommentPresenter presenter = CommentPresenter.this;
                    Object data = it.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "it.data");
                    Object lastComment = CollectionsKt.last((List)data);
                    Intrinsics.checkExpressionValueIsNotNull(lastComment, "it.data.last()");
                    // The last item's id becomes the cursor for refreshComments; for example, a
                    // page ending with id "857" makes the next page request pass "857".
                    CommentPresenter.setLastCommentId(presenter, ((CommentInfoBean)lastComment).getId());
                    CommunityDetailContract.CommunityDetailView detailView = CommentPresenter.getView(CommentPresenter.this);
                    Object loadedComments = it.getData();
                    Intrinsics.checkExpressionValueIsNotNull(loadedComments, "it.data");
                    // The view gets the page data itself, which holds the same items as the cached
                    // list just filled.
                    detailView.addComments((List)loadedComments);
                    CommentPresenter.getView(CommentPresenter.this).scrollToTop();
                }
            }
        }, (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.onError((Throwable)error);
            }
            
            public final void onError(Throwable it) {
                // Only an ApiException of type NO_NETWORK_ERROR shows the no-network state; any
                // other failure, including a non-API exception, shows load failed.
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    CommentPresenter.getView(CommentPresenter.this).showNoNetwork();
                } else {
                    CommentPresenter.getView(CommentPresenter.this).showLoadFailed();
                }
            }
        })));
    }
    
    @Override
    public void likePost() {
        // The like goes through the HttpManager request builder instead of CommonModel, so this
        // call is not added to disposables; "3" is sent as the target type.
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.newRequest()
                .setApiName("ugc.like")
                .addParam("params[target_id]", this.communityItem.getPostId())
                .addParam("params[target_type]", "3")
                .execute((ApiCallback)(new ModelCallback<BaseBean>() {
            public void onResponse(int statusCode, BaseBean response) {
                Intrinsics.checkParameterIsNotNull(response, "response");
                // On success the like is broadcast on RxBus, with a null post id replaced by an
                // empty string.
                String postId = CommentPresenter.getPost(CommentPresenter.this).getPostId();
                com.evvenix.base.RxBus.INSTANCE.post(new PostLikeBean(postId == null ? "" : postId));
            }
            
            @Override
            public void onSuccess(int code, BaseBean obj) {
                this.onResponse(code, (BaseBean)obj);
            }
            
            @Override
            public void onFailure(int code, String errorMsg) {
                // Apart from the null check on the message, a failed like is ignored and nothing
                // is shown to the user.
                Intrinsics.checkParameterIsNotNull(errorMsg, "error_msg");
            }
        }));
    }
    
    @Override
    public void refreshComments() {
        // Requests the page that follows lastCommentId and appends it. Before any successful load
        // the cursor is still "0", so this sends the same request as the first-page load.
        disposables.add(this.commonModel.getCommentList(this.lastCommentId, this.communityItem.getPostId(), "4").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.onResult((Result)result);
            }
            
            public final void onResult(Result it) {
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                // An empty page finishes load-more and leaves the cursor unchanged, so a later
                // call repeats the same request.
                if (((Collection)it.getData()).isEmpty()) {
                    CommentPresenter.getView(CommentPresenter.this).finishLoadMore();
                } else {
                    CommentPresenter.getComments(CommentPresenter.this).addAll((Collection)it.getData());
                    CommentPresenter presenter = CommentPresenter.this;
                    Object data = it.getData();
                    Intrinsics.checkExpressionValueIsNotNull(data, "it.data");
                    Object lastComment = CollectionsKt.last((List)data);
                    Intrinsics.checkExpressionValueIsNotNull(lastComment, "it.data.last()");
                    // Advances the cursor to this page's last id, so the next call continues from
                    // there.
                    CommentPresenter.setLastCommentId(presenter, ((CommentInfoBean)lastComment).getId());
                    CommentPresenter.getView(CommentPresenter.this).stopLoadingMore();
                    CommunityDetailContract.CommunityDetailView detailView = CommentPresenter.getView(CommentPresenter.this);
                    Object loadedComments = it.getData();
                    Intrinsics.checkExpressionValueIsNotNull(loadedComments, "it.data");
                    detailView.appendComments((List)loadedComments);
                }
            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.onError((Throwable)error);
            }
            
            public final void onError(Throwable it) {
                // The load-more indicator is stopped before either error branch runs.
                CommentPresenter.getView(CommentPresenter.this).stopLoadingMore();
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    // With no network only a toast saying there is no connection is shown. Any
                    // other failure also switches the view to load failed and shows a load-failure
                    // toast.
                    CommentPresenter.getView(CommentPresenter.this).showToast("无网络连接");
                } else {
                    CommentPresenter.getView(CommentPresenter.this).showLoadFailed();
                    CommentPresenter.getView(CommentPresenter.this).showToast("加载失败");
                }
            }
        })));
    }
    
    @Override
    public void sendComment(final String commentText) {
        Intrinsics.checkParameterIsNotNull(commentText, "commentText");
        // Text shorter than five UTF-16 chars is refused with a toast and no request is sent; for
        // example "好玩" has length 2 and is rejected, while a five-character text is sent.
        if (commentText.length() < 5) {
            this.view.showToast("不满5个字怎么当神评");
        } else {
            // The progress indicator shown here is hidden first in both the success and the error
            // callback.
            this.view.showProgress();
            disposables.add(this.commonModel.sendComment(commentText, this.communityItem.getPostId(), "4").subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
                @Override
                public void accept(Object result) {
                    this.onSendResult((Result)result);
                }
                
                public final void onSendResult(Result it) {
                    CommentPresenter.getView(CommentPresenter.this).hideProgress();
                    Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    // A send counts as successful only when isSuccess equals "1" and an id came
                    // back; any other reply, including "1" with a null id, calls onCommentFailed.
                    if (Intrinsics.areEqual(((SendMessageBean)it.getData()).isSuccess(), "1") && ((SendMessageBean)it.getData()).getId() != null) {
                        CommentPresenter.getView(CommentPresenter.this).onCommentSuccess();
                        CommunityItem post = CommentPresenter.getPost(CommentPresenter.this);
                        String commentCountText = post.getCommentCount();
                        // The count is stored as text, and a null or non-numeric value counts as
                        // 0, so "12" becomes "13" and "abc" becomes "1".
                        Integer commentCount = commentCountText != null ? kotlin.text.StringsKt.toIntOrNull(commentCountText) : null;
                        post.setCommentCount(String.valueOf((commentCount != null ? commentCount : 0) + 1));
                        CommentPresenter.getView(CommentPresenter.this).showCommentCount(CommentPresenter.getPost(CommentPresenter.this).getCommentCount());
                        List commentList = CommentPresenter.getComments(CommentPresenter.this);
                        CommentPresenter presenter = CommentPresenter.this;
                        String text = commentText;
                        String commentId = ((SendMessageBean)it.getData()).getId();
                        if (commentId == null) {
                            Intrinsics.throwNpe();
                        }
                        
                        // The new comment is built locally from the returned id and the current
                        // user instead of reloading the page, then placed at index 0 so it shows
                        // first.
                        CommentInfoBean newComment = CommentPresenter.buildCommentFor(presenter, commentId, text);
                        commentList.add(0, newComment);
                        // The whole cached list is passed to addComments, so the view gets the
                        // existing rows with the new comment ahead of them.
                        CommentPresenter.getView(CommentPresenter.this).addComments(CommentPresenter.getComments(CommentPresenter.this));
                        CommentPresenter.getView(CommentPresenter.this).scrollToTop();
                        // Hiding the load status and showing the header covers a list that was
                        // empty before this comment.
                        CommentPresenter.getView(CommentPresenter.this).hideLoadStatus();
                        CommentPresenter.getView(CommentPresenter.this).showHeader();
                        String postId = CommentPresenter.getPost(CommentPresenter.this).getPostId();
                        // Other listeners learn of the new comment through RxBus; a null post id
                        // is sent as an empty string.
                        com.evvenix.base.RxBus.INSTANCE.post(new PostCommentCountBean((String)(postId == null ? "" : postId)));
                    } else {
                        CommentPresenter.getView(CommentPresenter.this).onCommentFailed();
                    }
                }
            }), (Consumer)(new Consumer() {
                @Override
                public void accept(Object error) {
                    this.onSendError((Throwable)error);
                }
                
                public final void onSendError(Throwable it) {
                    CommentPresenter.getView(CommentPresenter.this).hideProgress();
                    // An ApiException's message is shown directly as a toast; any other error
                    // calls onCommentFailed.
                    if (it instanceof ApiException) {
                        CommentPresenter.getView(CommentPresenter.this).showToast(it.getMessage());
                    } else {
                        CommentPresenter.getView(CommentPresenter.this).onCommentFailed();
                    }
                    
                }
            })));
        }
    }
    
    @Override
    public void reloadComments() {
        // Reloads the first page without the showLoading call that onResume makes first.
        this.loadComments();
    }
    
    /**
     * These static accessors let the anonymous callbacks read and write the presenter's private
     * state; each one only sets or returns the named field.
     */
    public static final void setLastCommentId(CommentPresenter presenter, String lastCommentId) {
        presenter.lastCommentId = lastCommentId;
    }
    
    public static final List getComments(CommentPresenter presenter) {
        return presenter.comments;
    }
    
    public static final CommunityItem getPost(CommentPresenter presenter) {
        return presenter.communityItem;
    }
    
    public static final CommunityDetailContract.CommunityDetailView getView(CommentPresenter presenter) {
        return presenter.view;
    }
    
    public static final CommentInfoBean buildCommentFor(CommentPresenter presenter, String commentId, String commentText) {
        return presenter.buildComment(commentId, commentText);
    }
    
    /**
     * Builds a comment bean for a just-sent comment from the view's current user info;
     * userInfo.getData() must be non-null or the Kotlin check throws. The creation time is the
     * current epoch milliseconds as a string, the like count is "0" and not liked, and game_id is
     * filled with this post's id.
     */
    private final CommentInfoBean buildComment(String commentId, String commentText) {
        CommentInfoBean commentBean = new CommentInfoBean();
        UserInfoBean userInfo = this.view.getUserInfo();
        UserInfoBean.UserMasterBean userData = userInfo.getData();
        Intrinsics.checkExpressionValueIsNotNull(userData, "userInfo.data");
        commentBean.setAvatar_small(userData.getAvatar_small());
        commentBean.setContent(commentText);
        commentBean.setCreate_time(String.valueOf(System.currentTimeMillis()));
        commentBean.setGame_id(this.communityItem.getPostId());
        commentBean.setId(commentId);
        commentBean.setIs_liked("0");
        commentBean.setLike_count("0");
        userData = userInfo.getData();
        Intrinsics.checkExpressionValueIsNotNull(userData, "userInfo.data");
        commentBean.setNickname(userData.getNickname());
        userData = userInfo.getData();
        Intrinsics.checkExpressionValueIsNotNull(userData, "userInfo.data");
        commentBean.setUser_id(userData.getUser_id());
        commentBean.setIs_spreaded(true);
        return commentBean;
    }
    
    /**
     * All three dependencies are required. The cursor starts at "0", matching the first-page
     * request, and the comment list starts empty and mutable.
     */
    public CommentPresenter(CommonModel commonModel, CommunityDetailContract.CommunityDetailView view, CommunityItem communityItem) {
        super();
        Intrinsics.checkParameterIsNotNull(commonModel, "commonModel");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(communityItem, "communityItem");
        this.commonModel = commonModel;
        this.view = view;
        this.communityItem = communityItem;
        this.lastCommentId = "0";
        this.comments = (List)(new ArrayList());
    }
}
