/*
 * Runs the user message screen through MessageContract. Each load fetches a page of
 * MessageInfoBean from CommonModel on the IO scheduler, observes it on the main thread, and maps
 * non-empty, empty, null or error outcomes to view callbacks. Every fetch clears the inherited
 * disposables before adding its own subscription, except clearMessages, which only adds. A
 * non-empty page moves lastMessageId to the id of its last item, and loadMore and refreshMessages
 * send that cursor back. onResume and reload go through fetchMessages, loadMessages picks a
 * first-page or cursor refresh, and loadMore always pages on from the cursor.
 */
package com.torlavio.youxitang.home.user;

import kotlin.collections.CollectionsKt;

import android.util.Log;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;
import com.torlavio.youxitang.network.common.CommonModel;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter for the user message screen. The view's page size picks the flow: 3 uses
 * loadFirstPageMessages, and other sizes use loadFirstPageReversed and refreshMessages. lastMessageId is
 * the paging cursor sent with follow-up requests.
 */
public final class UserMessagePresenter extends BasePresenter implements MessageContract.MessagePresenter {
    /**
     * The cursor starts at "0" and changes only when a non-empty page arrives. An empty page, null
     * data or an error leaves it unchanged.
     */
    private String lastMessageId;
    private final CommonModel commonModel;
    private final MessageContract.MessageView view;

    /**
     * Always requests from id "0", so it reloads the first page whatever the cursor holds. When
     * the view reports more data, every outcome ends in hideRefreshing. Otherwise showLoading runs
     * first and the outcome picks the callback, the same mapping loadFirstPageReversed uses.
     */
    private final void loadFirstPageMessages() {
        // When the view reports more data, no loading indicator is shown, and the outcome later
        // only hides refreshing.
        if (!this.view.hasMoreData()) {
            this.view.showLoading();
        }

        disposables.clear();
        disposables.add(this.commonModel.fetchMessageInfo("0", String.valueOf(this.view.getPageSize())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((Result)result);
            }

            public final void handleResult(Result<List<MessageInfoBean>> it) {
                if (it.getData() != null) {
                    // An empty page leaves both the cursor and the shown list untouched.
                    if (it.getData().isEmpty()) {
                        if (UserMessagePresenter.this.getView().hasMoreData()) {
                            UserMessagePresenter.this.getView().hideRefreshing();
                        } else {
                            UserMessagePresenter.this.getView().showNoData();
                        }
                    } else {
                        if (UserMessagePresenter.this.getView().hasMoreData()) {
                            UserMessagePresenter.this.getView().hideRefreshing();
                        } else {
                            UserMessagePresenter.this.getView().hideLoading();
                        }

                        UserMessagePresenter presenter = UserMessagePresenter.this;
                        // The cursor takes the id of the page's last item, and a null id becomes
                        // "0", the same id first-page loads send. For example, ids [9, 8, 7] set
                        // the cursor to "7".
                        String messageId = CollectionsKt.last(it.getData()).getMessageId();
                        setLastMessageId(presenter, messageId != null ? messageId : "0");
                        MessageContract.MessageView messageView = UserMessagePresenter.this.getView();
                        // appendMessages receives the page in server order, whereas
                        // loadFirstPageReversed reverses the page before showing it.
                        messageView.appendMessages(it.getData());
                    }
                } else if (UserMessagePresenter.this.getView().hasMoreData()) {
                    UserMessagePresenter.this.getView().hideRefreshing();
                } else {
                    UserMessagePresenter.this.getView().showFailed();
                }

            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.handleError((Throwable)error);
            }

            // When the view has no more data, only an ApiException of type NO_NETWORK_ERROR gets
            // showNoNetwork. Any other throwable gets showFailed.
            public final void handleError(Throwable it) {
                Log.d("aaaaaa", String.valueOf(it.getMessage()));
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    if (UserMessagePresenter.this.getView().hasMoreData()) {
                        UserMessagePresenter.this.getView().hideRefreshing();
                    } else {
                        UserMessagePresenter.this.getView().showNoNetwork();
                    }
                } else if (UserMessagePresenter.this.getView().hasMoreData()) {
                    UserMessagePresenter.this.getView().hideRefreshing();
                } else {
                    UserMessagePresenter.this.getView().showFailed();
                }

            }
        })));
    }

    private final void loadMoreMessages() {
        disposables.clear();
        disposables.add(this.commonModel.fetchMessageInfo(this.lastMessageId, String.valueOf(this.view.getPageSize())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((Result)result);
            }

            public final void handleResult(Result<List<MessageInfoBean>> it) {
                // hideMoreError runs first on every result and every error, clearing any earlier
                // load-more error state before the new outcome is shown.
                UserMessagePresenter.this.getView().hideMoreError();
                if (it.getData() != null) {
                    // An empty page shows the load-more error state. Null data does nothing beyond
                    // hiding it, and in both cases the cursor stays where it was.
                    if (it.getData().isEmpty()) {
                        UserMessagePresenter.this.getView().showMoreError();
                    } else {
                        UserMessagePresenter presenter = UserMessagePresenter.this;
                        String messageId = CollectionsKt.last(it.getData()).getMessageId();
                        setLastMessageId(presenter, messageId != null ? messageId : "0");
                        MessageContract.MessageView messageView = UserMessagePresenter.this.getView();
                        // The page goes to showNotifications in server order, and the moved cursor
                        // makes the next loadMore continue after its last item.
                        messageView.showNotifications(it.getData());
                    }
                }

            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.handleError((Throwable)error);
            }

            public final void handleError(Throwable it) {
                UserMessagePresenter.this.getView().hideMoreError();
                // Errors only produce a toast: a no-network message for NO_NETWORK_ERROR and a
                // load-failed message otherwise. The cursor is unchanged, so calling loadMore
                // again asks for the same page.
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    UserMessagePresenter.this.getView().showToast("无网络连接");
                } else {
                    UserMessagePresenter.this.getView().showToast("加载失败，请检查网络");
                }

            }
        })));
    }

    /**
     * Requests from lastMessageId rather than "0", so it continues from the stored cursor.
     * hideRefreshing is called exactly once on every path: non-empty, empty, null data or error.
     */
    private final void refreshMessages() {
        disposables.clear();
        disposables.add(this.commonModel.fetchMessageInfo(this.lastMessageId, String.valueOf(this.view.getPageSize())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((Result)result);
            }

            public final void handleResult(Result<List<MessageInfoBean>> it) {
                if (it.getData() != null) {
                    if (it.getData().isEmpty()) {
                        UserMessagePresenter.this.getView().hideRefreshing();
                        // This return keeps hideRefreshing from running a second time at the end.
                        return;
                    }

                    UserMessagePresenter presenter = UserMessagePresenter.this;
                    String messageId = CollectionsKt.last(it.getData()).getMessageId();
                    setLastMessageId(presenter, messageId != null ? messageId : "0");
                    // The cursor is read before the list is reversed in place, so it keeps the
                    // last id in server order. For example, [9, 8, 7] sets "7" and then shows [7,
                    // 8, 9].
                    CollectionsKt.reverse(it.getData());
                    MessageContract.MessageView messageView = UserMessagePresenter.this.getView();
                    messageView.showSystemMessages(it.getData());
                }

                UserMessagePresenter.this.getView().hideRefreshing();
            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.handleError((Throwable)error);
            }

            public final void handleError(Throwable it) {
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    UserMessagePresenter.this.getView().hideRefreshing();
                } else {
                    UserMessagePresenter.this.getView().hideRefreshing();
                }

            }
        })));
    }

    /**
     * Calls showLoading unconditionally, then requests from id "0". Unlike loadFirstPageMessages,
     * results go to showMessages instead of appendMessages.
     */
    private final void loadFirstPageReversed() {
        this.view.showLoading();
        disposables.clear();
        disposables.add(this.commonModel.fetchMessageInfo("0", String.valueOf(this.view.getPageSize())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((Result)result);
            }

            public final void handleResult(Result<List<MessageInfoBean>> it) {
                if (it.getData() != null) {
                    if (it.getData().isEmpty()) {
                        // Only the non-empty branch calls hideLoading. Empty data, null data and
                        // errors go straight to showNoData, showFailed or showNoNetwork.
                        UserMessagePresenter.this.getView().showNoData();
                    } else {
                        UserMessagePresenter presenter = UserMessagePresenter.this;
                        String messageId = CollectionsKt.last(it.getData()).getMessageId();
                        setLastMessageId(presenter, messageId != null ? messageId : "0");
                        // reverse mutates the list from the result in place, so showMessages
                        // receives the reversed order.
                        CollectionsKt.reverse(it.getData());
                        // hideLoading comes before the list is handed over, the same order
                        // loadFirstPageMessages uses.
                        UserMessagePresenter.this.getView().hideLoading();
                        MessageContract.MessageView messageView = UserMessagePresenter.this.getView();
                        messageView.showMessages(it.getData());
                    }
                } else {
                    UserMessagePresenter.this.getView().showFailed();
                }

            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.handleError((Throwable)error);
            }

            public final void handleError(Throwable it) {
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    UserMessagePresenter.this.getView().showNoNetwork();
                } else {
                    UserMessagePresenter.this.getView().showFailed();
                }

            }
        })));
    }

    /**
     * Page size 3 is the only value that selects loadFirstPageMessages; any other size goes to
     * loadFirstPageReversed. Shared by onResume and reload.
     */
    private final void fetchMessages() {
        if (this.view.getPageSize() == 3) {
            this.loadFirstPageMessages();
        } else {
            this.loadFirstPageReversed();
        }

    }

    /**
     * hideLoadingView runs before the fetch, and every resume starts a new request.
     */
    @Override
    public void onResume() {
        // Both branches make the same call, so the page size does not affect this step.
        if (this.view.getPageSize() == 3) {
            this.view.hideLoadingView();
        } else {
            this.view.hideLoadingView();
        }

        this.fetchMessages();
    }

    @Override
    public void loadMessages() {
        // With page size 3, a refresh reloads the first page and appends it. Any other size
        // continues from the stored cursor through refreshMessages.
        if (this.view.getPageSize() == 3) {
            this.loadFirstPageMessages();
        } else {
            this.refreshMessages();
        }

    }

    @Override
    public void loadMore() {
        // Pages on from lastMessageId whatever the page size is.
        this.loadMoreMessages();
    }

    @Override
    public void clearMessages() {
        // The page size is sent as the request parameter, and the disposables are not cleared
        // first, so any pending load keeps running. showEmpty is called for every result and every
        // error.
        disposables.add(this.commonModel.cleanMessageList(String.valueOf(this.view.getPageSize())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer)(new Consumer() {
            @Override
            public void accept(Object result) {
                this.handleResult((Result)result);
            }

            public final void handleResult(Result<String> it) {
                if (Intrinsics.areEqual(it.getData(), "0")) {
                    UserMessagePresenter.this.getView().showEmpty();
                } else {
                    UserMessagePresenter.this.getView().showEmpty();
                }

            }
        }), (Consumer)(new Consumer() {
            @Override
            public void accept(Object error) {
                this.handleError((Throwable)error);
            }

            public final void handleError(Throwable it) {
                if (it instanceof ApiException && Intrinsics.areEqual(((ApiException)it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                    UserMessagePresenter.this.getView().showEmpty();
                } else {
                    UserMessagePresenter.this.getView().showEmpty();
                }

            }
        })));
    }

    @Override
    public void reload() {
        this.fetchMessages();
    }

    public final MessageContract.MessageView getView() {
        return this.view;
    }

    public UserMessagePresenter(CommonModel commonModel, MessageContract.MessageView view) {
        super();
        this.commonModel = commonModel;
        this.view = view;
        // The cursor starts at "0", the same id the first-page loads request.
        this.lastMessageId = "0";
    }

    /**
     * The anonymous result handlers use this to move the cursor; it stores the given id without
     * any check.
     */
    public static final void setLastMessageId(UserMessagePresenter presenter, String messageId) {
        presenter.lastMessageId = messageId;
    }
}
