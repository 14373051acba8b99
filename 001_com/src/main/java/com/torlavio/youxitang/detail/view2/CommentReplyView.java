/*
 * The comment-list contract applied to second-level replies: pages with a has-more flag, a loading
 * toggle and errors flagged by load-more.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.CommentSecondBean;

import java.util.List;

public interface CommentReplyView {
    void showReplies(List<CommentSecondBean> beans, boolean isHasMore);
    void setLoading(boolean state);
    void showError(int code, String message, boolean loadMore);
}
