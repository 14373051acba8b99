/*
 * Wraps a gift list by extending BaseBean with a data list of GiftDetailBean, null until set and
 * returned without copying.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

/**
 * 游戏详情礼包列表的bean基类
 */
public class GiftListBean extends BaseBean {

    private List<GiftDetailBean> data;

    public List<GiftDetailBean> getData() {
        return data;
    }

    public void setData(List<GiftDetailBean> data) {
        this.data = data;
    }
}
