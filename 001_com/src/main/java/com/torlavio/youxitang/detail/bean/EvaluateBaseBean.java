/*
 * Wraps evaluation data by extending BaseBean with one EvaluateTypeBean field, null until set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

/**
 * 游戏测评的信息
 */
public class EvaluateBaseBean extends BaseBean {

    private EvaluateTypeBean data;

    public EvaluateTypeBean getData() {
        return data;
    }

    public void setData(EvaluateTypeBean data) {
        this.data = data;
    }
}
