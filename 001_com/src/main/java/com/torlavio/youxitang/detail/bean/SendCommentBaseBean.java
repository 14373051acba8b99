/*
 * Wraps the sent-comment result by extending BaseBean with one SendCommentBean field, null until
 * set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

/**
 * 发送评论返回的basebean
 */
public class SendCommentBaseBean extends BaseBean {

    private SendCommentBean data;

    public SendCommentBean getData() {
        return data;
    }

    public void setData(SendCommentBean data) {
        this.data = data;
    }
}
