/*
 * Callbacks for the registration screen. Through them a presenter reads the typed phone and code
 * and asks the screen to count down, show a user dialog, open the fill-in page or finish.
 * RegisterActivity implements it.
 */
package com.torlavio.youxitang.login.view;

import android.content.Context;

import com.evvenix.base.entity.UserInfoBean;

public interface RegisterView {
    /**
     * 启动信息完善页面
     */
    void openFillInfo(int type);

    /**
     * 显示登录提示框
     */
    void showLoginDialog(UserInfoBean info);

    /**
     * 显示注册提示框
     */
    void showRegisterDialog(UserInfoBean info);

    /**
     * 倒数计时开始
     */
    void startCountdown();

    /**
     * 获取手机号
     */
    String getPhone() ;

    /**
     * 获取验证码
     */
    String getVerifyCode();

    void onSendCodeError();

    Context getContext();

    void onRegisterSuccess();
}
