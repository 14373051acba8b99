/*
 * Sits between CommentApi and four optional listeners: an info view, a list view, a reply view and
 * a ToggleView. The constructor builds a CommentView callback and gives it to the API, which later
 * reports results through it. A shared loading flag keeps main-list paging to one request at a
 * time. The setters may be called at any time after construction, and most callbacks skip a view
 * that is still null.
 */
package com.torlavio.youxitang.detail.presenter;

import android.text.TextUtils;

import com.torlavio.youxitang.detail.api.CommentApi;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentInfoTypeBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.detail.view2.CommentReplyView;
import com.torlavio.youxitang.detail.view2.CommentTypeView;
import com.torlavio.youxitang.detail.view2.CommentView;
import com.torlavio.youxitang.detail.view2.ToggleView;

import java.util.List;

public class CommentPresenter {

    private CommentApi repository;
    private CommentView commentCallback;
    private CommentTypeView infoView;
    private CommentListView listView;
    private CommentReplyView secondView;

    private ToggleView resultListener;
    /**
     * Keeps main-list paging to one request at a time. loadComments and loadMoreComments set it before
     * asking the API. showComments, showErrorState and setLoading clear it.
     */
    private boolean loading;

    public CommentPresenter() {
        // initCallback must run before setCallback so the API receives a non-null callback.
        initCallback();
        repository = new CommentApi();
        repository.setCallback(commentCallback);
    }

    private void initCallback() {
        commentCallback = new CommentView() {
            @Override
            public void showLoading() {
                if (resultListener != null) {
                    resultListener.onToggleResult(true, "");
                }
            }

            @Override
            public void showError(int code, String message) {
                infoView.showError(code, message);
            }

            @Override
            public void showErrorState(int code, String message, boolean refresh) {
                // Clearing loading before forwarding lets the next loadComments or
                // loadMoreComments go ahead after a failed page.
                loading = false;
                listView.showError(code, message, refresh);
            }

            @Override
            public void showCommentType(CommentInfoTypeBean result) {
                if (infoView != null) {
                    infoView.showCommentType(result);
                }
            }

            @Override
            public void showComments(List<CommentInfoBean> result, boolean refresh) {
                // loading is cleared on every delivered page, even when listView is null, which
                // reopens main-list paging.
                loading = false;
                if (listView != null) {
                    listView.showComments(result, refresh);
                }
            }

            @Override
            public void setLoading(boolean loading) {
                // The field is reached through CommentPresenter.this because the parameter of the
                // same name shadows it, so the field is cleared whatever value is passed on to the
                // view.
                CommentPresenter.this.loading = false;
                listView.setLoading(loading);
            }

            @Override
            public void showReplyError(int code, String message) {
                if (resultListener != null) {
                    resultListener.onToggleResult(false, message);
                }
            }

            @Override
            public void showReplyErrorState(int code, String message, boolean refresh) {
                if (secondView != null) {
                    secondView.showError(code, message, refresh);
                }
            }

            @Override
            public void showReplies(List<CommentSecondBean> result, boolean refresh) {
                if (secondView != null) {
                    secondView.showReplies(result, refresh);
                }
            }

            @Override
            public void setReplyLoading(boolean loading) {
                if (secondView != null) {
                    secondView.setLoading(loading);
                }
            }
        };
    }

    /**
     * Returns what getGoodComments gives for a non-empty gameId, or null without calling the API
     * when gameId is empty.
     */
    public List<CommentInfoBean> getComments(String gameId) {
        List<CommentInfoBean> list = null;
        if (!TextUtils.isEmpty(gameId)) {
            list = repository.getGoodComments(gameId);
        }
        return list;
    }

    public void setInfoView(CommentTypeView infoView) {
        this.infoView = infoView;
    }

    public void setListView(CommentListView listView) {
        this.listView = listView;
    }

    public void setSecondView(CommentReplyView secondView) {
        this.secondView = secondView;
    }

    public void setResultListener(ToggleView resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Passes type and gameId straight to loadGoodComments with no checks; results come back
     * through the callback.
     */
    public void requestComments(String type, String gameId) {
        repository.loadGoodComments(type, gameId);
    }

    /**
     * gameId, score and content must all be non-empty before loadCommentInfo is called; otherwise
     * showLoading is called on the info view and nothing is sent.
     */
    public void submitComment(String gameId, String score, String content) {
        if (TextUtils.isEmpty(gameId)
                || TextUtils.isEmpty(score)
                || TextUtils.isEmpty(content)) {
            infoView.showLoading();
        } else {
            repository.loadCommentInfo(gameId, score, content);
        }
    }

    /**
     * Only parent and content are required; reply, gameId, score and detailId are passed on even
     * when empty. Returns true once the request is handed to submitChildComment.
     */
    public boolean publishComment(String parent, String reply, String gameId, String content,
                                  String score, String detailId) {
        boolean result = false;
        if (!TextUtils.isEmpty(parent) && !TextUtils.isEmpty(content)) {
            result = true;
            repository.submitChildComment(parent, reply, gameId, content, score, detailId);
        }
        return result;
    }

    public List<CommentInfoBean> getSecondComments(String commentId) {
        List<CommentInfoBean> result = null;
        if (!TextUtils.isEmpty(commentId)) {
            result = repository.getAllComments(commentId);
        }
        return result;
    }

    /**
     * Returns false and sends nothing when id is empty or a main-list request is running;
     * otherwise it marks loading and requests the first page, with the last argument false.
     */
    public boolean loadComments(String id, String type) {
        boolean result = false;
        if (!TextUtils.isEmpty(id) && !loading) {
            loading = true;
            result = true;
            repository.loadAllComments(id, type, false);
        }
        return result;
    }

    /**
     * reply and gameId are required but content is not checked, so an empty content is still
     * submitted.
     */
    public boolean replyToComment(String reply, String gameId, String content) {
        boolean result = false;
        if (!TextUtils.isEmpty(reply) && !TextUtils.isEmpty(gameId)) {
            result = true;
            repository.submitComment(reply, gameId, content);
        }
        return result;
    }

    /**
     * Unlike loadComments, id is not checked here. The call is dropped silently while a request is
     * running.
     */
    public void loadMoreComments(String id, String type) {
        if (!loading) {
            loading = true;
            repository.loadAllComments(id, type, true);
        }
    }

    /**
     * With any argument missing, the reply view's loading indicator is turned off instead of
     * calling the API, which requires setSecondView to have been called first. Reply loads have no
     * in-flight flag, so each complete call reaches the API.
     */
    public void loadSecondComments(String gameId, String id, String type) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            secondView.setLoading(false);
        } else {
            repository.loadChildComments(gameId, id, type, false);
        }
    }

    /**
     * Asks for the next page of the replies that loadSecondComments loads.
     */
    public void loadMoreSecondComments(String gameId, String id, String type) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(id) || TextUtils.isEmpty(type)) {
            secondView.setLoading(true);
        } else {
            repository.loadChildComments(gameId, id, type, true);
        }
    }

}
