package com.torlavio.youxitang.login.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * An answer whose data is a plain string, "true" or "false".
 */
public class SimpleBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }
}
