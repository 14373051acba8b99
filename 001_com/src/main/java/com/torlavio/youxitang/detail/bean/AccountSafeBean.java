/*
 * Holds three account-safety flags in a Serializable value object with plain getters and setters,
 * so it can travel wherever Java serialization is needed.
 */
package com.torlavio.youxitang.detail.bean;

import java.io.Serializable;

/**
 * 登录帐号的安全
 */

public class AccountSafeBean implements Serializable {

    /**
     * Each flag is a primitive boolean, so a flag that was never set reads as false, never null.
     */
    private boolean has_change_phone;
    private boolean has_change_pwd;
    private boolean is_forbid;

    public boolean isHas_change_phone() {
        return has_change_phone;
    }

    public boolean isHas_change_pwd() {
        return has_change_pwd;
    }

    public boolean isIs_forbid() {
        return is_forbid;
    }

    public void setHas_change_phone(boolean has_change_phone) {
        this.has_change_phone = has_change_phone;
    }

    public void setHas_change_pwd(boolean has_change_pwd) {
        this.has_change_pwd = has_change_pwd;
    }

    public void setIs_forbid(boolean is_forbid) {
        this.is_forbid = is_forbid;
    }
}
