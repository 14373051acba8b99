/*
 * Loading, result and error callbacks for fetching a comment type information bean.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.CommentInfoTypeBean;

public interface CommentTypeView {
    void showCommentType(CommentInfoTypeBean commentInfoTypeBean);
    void showError(int code, String message);
    void showLoading();
}
