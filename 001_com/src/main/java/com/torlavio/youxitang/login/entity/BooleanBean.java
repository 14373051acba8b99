package com.torlavio.youxitang.login.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * An answer whose data is a yes or no.
 */
public class BooleanBean extends BaseBean {

    private boolean data;

    public boolean isData() {
        return data;
    }
}
