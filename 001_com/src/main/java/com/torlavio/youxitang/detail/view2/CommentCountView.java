/*
 * Receives either the loaded comment counter bean or an error code and message.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.CommentCounterBean;

public interface CommentCountView {
    void showCommentCount(CommentCounterBean commentCounterBean);
    void showError(int code, String message);
}
