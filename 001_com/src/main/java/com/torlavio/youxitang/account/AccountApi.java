package com.torlavio.youxitang.account;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.detail.bean.AccountBelongBean;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;
import com.torlavio.youxitang.entity.BooleanEntity;

import d.b.c_2;
import d.b.e;
import d.b.o;

import io.reactivex.d_2;

import java.util.List;

/**
 * Every method targets the relative path "." and chooses the server operation through its "api"
 * field, using the names given in each doc. Phone and code are sent under the keys params[phone]
 * and params[code].
 */
public interface AccountApi {

    /**
     * 账号注销
     *
     * @param aApi {@code String} "user.logoff".
     */
    @o(a = ".")
    @e
    d_2<Result<BooleanEntity>> logoff(@c_2(a = "api") String aApi);

    /**
     * 发送注销验证码
     *
     * @param aApi {@code String} "user.logoutcode".
     */
    @o(a = ".")
    @e
    d_2<Result<BooleanEntity>> sendLogoutCode(@c_2(a = "api") String aApi, @c_2(a = "params[phone]") String aPhone);

    /**
     * 检查账号安全
     *
     * @param aApi {@code String} "user.checkaccountsafe".
     */
    @o(a = ".")
    @e
    d_2<Result<AccountSafeBean>> checkAccountSafe(@c_2(a = "api") String aApi,
                                                  @c_2(a = "params[phone]") String aPhone,
                                                  @c_2(a = "params[code]") String aCode);

    /**
     * 查询账号归属
     *
     * @param aApi {@code String} "user.findaccountbelong".
     */
    @o(a = ".")
    @e
    d_2<Result<List<AccountBelongBean>>> findAccountBelong(@c_2(a = "api") String aApi);
}
