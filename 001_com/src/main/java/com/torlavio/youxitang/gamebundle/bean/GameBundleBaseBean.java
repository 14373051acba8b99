/*
 * Holds one GameBundleDetailBean in its data field on top of whatever BaseBean carries, so a
 * bundle's details are read back through getData.
 */
package com.torlavio.youxitang.gamebundle.bean;

import com.evvenix.base.entity.BaseBean;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gamebundle.bean
 */

public class GameBundleBaseBean extends BaseBean {
    private GameBundleDetailBean data;

    public GameBundleDetailBean getData() {
        return data;
    }

    public void setData(GameBundleDetailBean data) {
        this.data = data;
    }
}
