/*
 * Wraps the user-service login and registration calls. Each method builds one request through the
 * shared HttpManager with a fixed action name, adds the caller's params and passes the server
 * reply to the given ApiCallback. The methods keep no state and do not call each other.
 * LoginPresenter fills each params map and decides the order of calls, for example requesting a
 * code before verifying it.
 */
package com.torlavio.youxitang.login.api;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ApiCallback;

import java.util.HashMap;

/**
 * 描述：登录接口封装
 */

public class LoginApi {

    /**
     * 获取注册验证码
     */
    public void requestRegistCode(HashMap<String, String> params, ApiCallback callback) {
        // All requests here go to ApiConfig.userPublish, are tagged with this LoginApi instance
        // and send apiVersion v2; only the action name and the caller's params differ.
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.getregistcode")
                .addParam("apiVersion", "v2")
                .addParams(params)
                .execute(callback);
    }

    /**
     * 获取第三方登录验证码
     */
    public void applyThirdPartVerifyCode(HashMap<String, String> params, ApiCallback callback) {
        // LoginPresenter sends only params[phone] here and parses a 200 reply as ThirdLoginEggBean
        // to read user_simply_info_of_phone.
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.applyverifycode4thirdpartinfo")
                .addParam("apiVersion", "v2")
                .addParams(params)
                .execute(callback);
    }

    /**
     * 注册登录
     */
    public void loginWithCode(HashMap<String, String> params, ApiCallback callback) {
        // Expects params[phone] and params[code]. A 200 reply carrying user data leads
        // LoginPresenter to showLoginDialog, and one without data leads to openFillInfo(0).
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.loginwithcode")
                .addParam("apiVersion", "v2")
                .addParams(params)
                .execute(callback);
    }

    /**
     * 验证注册码
     */
    public void verifyRegistCode(HashMap<String, String> params, ApiCallback callback) {
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.verifycode4regist")
                .addParam("apiVersion", "v2")
                .addParams(params)
                .execute(callback);
    }

    /**
     * 验证第三方信息验证码
     */
    public void verifyThirdPartCode(HashMap<String, String> params, ApiCallback callback) {
        // From here on the caller's params are added before apiVersion, the reverse of the methods
        // above. If params also held an apiVersion key, which value is sent depends on how the
        // request builder handles duplicate keys.
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.verifycode4thirdpartinfo")
                .addParams(params)
                .addParam("apiVersion", "v2")
                .execute(callback);
    }

    /**
     * 注册第三方信息
     */
    public void registThirdPartInfo(HashMap<String, String> params, ApiCallback callback) {
        // Takes phone and code together with openId, thirdToken and thirdName, so the third-party
        // identity is tied to the phone in one call.
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.registthirdpartinfo")
                .addParams(params)
                .addParam("apiVersion", "v2")
                .execute(callback);
    }

    /**
     * 第三方登录
     */
    public void loginWithThirdPartInfo(HashMap<String, String> params, ApiCallback callback) {
        // Needs only the three third-party identity params; LoginPresenter calls this only after
        // registThirdPartInfo returns data true.
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .setApiName("user.loginwiththirdpartinfo")
                .addParams(params)
                .addParam("apiVersion", "v2")
                .execute(callback);
    }
}
