/*
 * Wraps a CollectBean as the data payload of a BaseBean response; data stays null until set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

public class CollectBaseBean extends BaseBean {

    private CollectBean data;

    public CollectBean getData() {
        return data;
    }

    public void setData(CollectBean data) {
        this.data = data;
    }
}
