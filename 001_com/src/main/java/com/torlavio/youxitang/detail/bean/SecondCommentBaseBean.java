/*
 * Wraps a list by extending BaseBean with a data list of CommentSecondBean items, null until set
 * and returned without copying.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class SecondCommentBaseBean extends BaseBean {

    private List<CommentSecondBean> data;

    public List<CommentSecondBean> getData() {
        return data;
    }

    public void setData(List<CommentSecondBean> data) {
        this.data = data;
    }
}
