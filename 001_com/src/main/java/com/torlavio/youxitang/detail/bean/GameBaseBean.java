/*
 * Wraps one GameDetailBean in a BaseBean subclass; data stays null until set.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

public class GameBaseBean extends BaseBean {
    private GameDetailBean data;

    public GameDetailBean getData() {
        return data;
    }

    public void setData(GameDetailBean data) {
        this.data = data;
    }
}
