/*
 * Combines the comment-type, comment-list and reply contracts into one view. It covers a loading
 * state and the type result, paged top-level comments with a has-more flag, and a parallel set of
 * loading, error and paging callbacks for second-level replies.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentInfoTypeBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;

import java.util.List;

public interface CommentView {
    void setLoading(boolean state);
    void showErrorState(int code, String message, boolean hasMore);
    void showCommentType(CommentInfoTypeBean commentInfoTypeBean);
    void showLoading();
    void showError(int code, String message);
    void showComments(List<CommentInfoBean> beans, boolean isHasMore);

    void setReplyLoading(boolean state);
    void showReplyErrorState(int code, String message, boolean hasMore);
    void showReplyError(int code, String message);
    void showReplies(List<CommentSecondBean> beans, boolean isHasMore);
}
