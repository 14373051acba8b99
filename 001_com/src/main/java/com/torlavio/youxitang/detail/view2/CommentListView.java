/*
 * A page of comments with a has-more flag, a loading toggle, and errors flagged as initial or
 * load-more.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.CommentInfoBean;

import java.util.List;

public interface CommentListView {
    void setLoading(boolean state);
    void showComments(List<CommentInfoBean> beans, boolean isHasMore);
    void showError(int code, String message, boolean loadMore);
}
