/*
 * Reply to the registration-code request. LoginPresenter stores can_login, and doLogin uses it to
 * choose between direct login and code verification.
 */
package com.torlavio.youxitang.login.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * 描述：请求验证码 返回实体
 */

public class VerCodeBean extends BaseBean {
    private boolean can_login;

    public boolean canlogin() {
        return can_login;
    }

    public void setCan_login(boolean can_login) {
        this.can_login = can_login;
    }
}
