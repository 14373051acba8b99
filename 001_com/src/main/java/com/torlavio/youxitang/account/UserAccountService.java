/*
 * Enum singleton that wraps AccountApi and fills in the fixed "api" operation name for each call,
 * so callers pass only the phone number and the code. The Retrofit proxy is created once from
 * PreviewRetrofitProvider, when INSTANCE is first initialised. The returned Flowables aren't
 * subscribed here; a request goes out only when a caller subscribes.
 */
package com.torlavio.youxitang.account;

import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.PreviewRetrofitProvider;
import com.torlavio.youxitang.detail.bean.AccountBelongBean;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;
import com.torlavio.youxitang.entity.BooleanEntity;

import io.reactivex.Flowable;

import java.util.List;

public enum UserAccountService {

    INSTANCE;

    UserAccountService() {
        api = new PreviewRetrofitProvider().createRetrofit().create(AccountApi.class);
    }

    private AccountApi api;

    public Flowable<Result<BooleanEntity>> logoff() {
        return api.logoff("user.logoff");
    }

    public Flowable<Result<BooleanEntity>> sendLogoutCode(String phone) {
        return api.sendLogoutCode("user.logoutcode", phone);
    }

    public Flowable<Result<AccountSafeBean>> checkAccountSafe(String phone, String code) {
        return api.checkAccountSafe("user.checkaccountsafe", phone, code);
    }

    public Flowable<Result<List<AccountBelongBean>>> findAccountBelong() {
        return api.findAccountBelong("user.findaccountbelong");
    }
}
