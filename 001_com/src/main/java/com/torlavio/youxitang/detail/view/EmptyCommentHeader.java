/*
 * Placeholder header that passes layout id -1 and a null context to its base and binds nothing.
 */
package com.torlavio.youxitang.detail.view;

import android.view.View;

import com.torlavio.youxitang.detail.bean.CommentGameBean;

/**
 * 无布局、不绑定任何内容的占位Header
 */

class EmptyCommentHeader extends BaseHeaderView {
    EmptyCommentHeader(){
     super(-1,null);
    }

    @Override
    void bindView(View view) {

    }

    @Override
    void bindData(CommentGameBean data) {

    }
}
