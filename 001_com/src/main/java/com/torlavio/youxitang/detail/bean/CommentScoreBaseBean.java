/*
 * Wraps a CommentScoreBean, the data behind a scored comment and its game, as a BaseBean response
 * payload.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

public class CommentScoreBaseBean extends BaseBean {

    private CommentScoreBean data;

    public CommentScoreBean getData() {
        return data;
    }

    public void setData(CommentScoreBean data) {
        this.data = data;
    }
}
