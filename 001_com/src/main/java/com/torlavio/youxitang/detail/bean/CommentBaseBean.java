/*
 * Carries one page of comments inside the code and message envelope, using BaseBean's list_size
 * for paging.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

/**
 * A page of comments.
 */
public class CommentBaseBean extends BaseBean {

    private List<CommentInfoBean> data;

    public List<CommentInfoBean> getData() {
        return data;
    }
}
