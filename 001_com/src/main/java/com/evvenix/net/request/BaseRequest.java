/*
 * Collects the parameters of one API call before a subclass turns them into an OkHttp request. The
 * constructor fills the common fields every call sends, and the fluent setters return the subclass
 * type so calls chain. In each subclass, execute adds the api name, builds the body and enqueues
 * the call. The url defaults to the general server address unless setUrl replaces it.
 */
package com.evvenix.net.request;

import android.os.Build;
import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Request;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.UserSession;
import com.evvenix.net.callback.ApiCallback;
import com.evvenix.net.sign.ServerTimeSync;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * BaseRequest 将业务参数转换为请求
 */
public abstract class BaseRequest<T extends BaseRequest> {
    protected Map<String, String> formParams;
    protected Map<String, String> params;
    protected String url = ApiConfig.serverPublish;
    protected String apiName;
    protected Object tag;

    public BaseRequest() {
        params = new HashMap<>();
        // 公共参数，各个接口都默认使用
        params.put("apiVersion", "v1");
        // The time is read from the server-synchronized clock once, when the request object is
        // created, not when it is sent.
        params.put("time", "" + ServerTimeSync.currentServerTime());
        // A user with no id or token is sent as id "0" and an empty token, never null.
        String uid = "0";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            uid = UserSession.getInstance().getUserId();
        }
        String token = "";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken())) {
            token = UserSession.getInstance().getUserToken();
        }
        params.put("userId", uid);
        params.put("userToken", token);
        params.put("os", "android");
        params.put("game", "yxt");
        params.put("platform", "android");
        // sign starts empty; FormRequest hands the whole map, this entry included, to ApiSigner
        // before sending.
        params.put("sign", "");
        params.put("platformVersion", String.valueOf(UserSession.getInstance().getPlatformVersion()));
        params.put("osVersion", Build.VERSION.SDK_INT + "");
        params.put("gamePlatform", UserSession.getInstance().getGamePlatform());
    }

    public T setApiName(String apiName) {
        this.apiName = apiName;
        return (T) this;
    }

    public T setTag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * Ignores an empty key or a null value; an existing key is overwritten, including the common
     * fields set in the constructor.
     */
    public T addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return (T) this;
    }

    /**
     * Applies the same filter as addParam to each entry; a null map throws.
     */
    public T addParams(Map<String, String> param) {
        Set<String> keys = param.keySet();
        for (String key : keys) {
            String value = param.get(key);
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }
        }
        return (T) this;
    }

    abstract public void execute(ApiCallback callback);

    /**
     * Sets the builder's headers from formParams, none when formParams is null or empty. The
     * subclasses call it first on a new builder and pass their own body after it.
     */
    public void applyFormParams(Request.Builder builder) {
        Headers.Builder bodyBuilder = new Headers.Builder();
        if (formParams != null && !formParams.isEmpty()) {
            for (String key : formParams.keySet()) {
                bodyBuilder.add(key, formParams.get(key));
            }
        }
        builder.headers(bodyBuilder.build());
    }
}
