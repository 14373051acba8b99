package com.torlavio.youxitang.account;

import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.PreviewRetrofitProvider;
import com.torlavio.youxitang.detail.bean.AccountBelongBean;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;
import com.torlavio.youxitang.entity.BooleanEntity;

import io.reactivex.d_2;

import java.util.List;

/**
 * Enum singleton, so the API proxy is built once when INSTANCE is first used. Each method fixes
 * its api name, and callers pass only the user parameters.
 */
public enum UserAccountService {

    INSTANCE;

    UserAccountService() {
        api = new PreviewRetrofitProvider().build().a(AccountApi.class);
    }

    private AccountApi api;

    public d_2<Result<BooleanEntity>> logoff() {
        return api.logoff("user.logoff");
    }

    public d_2<Result<BooleanEntity>> sendLogoutCode(String phone) {
        return api.sendLogoutCode("user.logoutcode", phone);
    }

    public d_2<Result<AccountSafeBean>> checkAccountSafe(String phone, String code) {
        return api.checkAccountSafe("user.checkaccountsafe", phone, code);
    }

    public d_2<Result<List<AccountBelongBean>>> findAccountBelong() {
        return api.findAccountBelong("user.findaccountbelong");
    }
}
