/*
 * Response wrapper that extends BaseBean with a data field holding the parsed news detail.
 */
package com.torlavio.youxitang.news.bean;

import com.evvenix.base.entity.BaseBean;

public class NewsDetailBaseBean extends BaseBean {
    private NewsDetailBean data;

    public NewsDetailBean getData() {
        return data;
    }

    public void setData(NewsDetailBean data) {
        this.data = data;
    }
}
