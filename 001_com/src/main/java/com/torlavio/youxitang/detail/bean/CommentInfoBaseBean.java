/*
 * Wraps a CommentInfoTypeBean, which pairs a comment with its game, as the data payload of a
 * BaseBean response.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

public class CommentInfoBaseBean extends BaseBean {

    private CommentInfoTypeBean data;

    public CommentInfoTypeBean getData() {
        return data;
    }

    public void setData(CommentInfoTypeBean data) {
        this.data = data;
    }
}
