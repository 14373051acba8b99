/*
 * Retrofit description of the account endpoints. Every method posts a form-encoded body to "."
 * relative to the base URL, and the server picks the operation from the "api" field. The phone
 * number and the code travel as params[phone] and params[code]. Each reply is parsed into Result
 * and emitted as an RxJava Flowable.
 */
package com.torlavio.youxitang.account;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.detail.bean.AccountBelongBean;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;
import com.torlavio.youxitang.entity.BooleanEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import java.util.List;

public interface AccountApi {

    /**
     * 账号注销
     *
     * @param aApi {@code String} "user.logoff".
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<BooleanEntity>> logoff(@Field("api") String aApi);

    /**
     * 发送注销验证码
     *
     * @param aApi {@code String} "user.logoutcode".
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<BooleanEntity>> sendLogoutCode(@Field("api") String aApi, @Field("params[phone]") String aPhone);

    /**
     * 检查账号安全
     *
     * @param aApi {@code String} "user.checkaccountsafe".
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<AccountSafeBean>> checkAccountSafe(@Field("api") String aApi,
                                                  @Field("params[phone]") String aPhone,
                                                  @Field("params[code]") String aCode);

    /**
     * 查询账号归属
     *
     * @param aApi {@code String} "user.findaccountbelong".
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<AccountBelongBean>>> findAccountBelong(@Field("api") String aApi);
}
