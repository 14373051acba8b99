package com.torlavio.youxitang.login.entity;

/**
 * Posted on RxBus when the user logs in or out.
 */
public class LoginData {

    private boolean loginStatus;

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }
}
