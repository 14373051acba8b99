/*
 * Wraps a reservation result by extending BaseBean with one ReserveBean field, null until set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

/**
 * 预约结果的basebean
 */
public class ReserveBaseBean extends BaseBean{

    private ReserveBean data;

    public ReserveBean getData() {
        return data;
    }

    public void setData(ReserveBean data) {
        this.data = data;
    }
}
