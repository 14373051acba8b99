/*
 * Wraps gift-claim data by extending BaseBean with one GetGiftDetailBean field, null until set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

/**
 * 领取礼包返回的信息
 */
public class GetGiftBean extends BaseBean {

    private GetGiftDetailBean data;

    public GetGiftDetailBean getData() {
        return data;
    }

    public void setData(GetGiftDetailBean data) {
        this.data = data;
    }
}
