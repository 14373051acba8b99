package com.evvenix.net.request;

import android.text.TextUtils;

import b.aa;
import b.q;

import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ApiCallback;
import com.evvenix.net.callback.CallbackDispatcher;
import com.evvenix.net.sign.ApiSigner;

import java.util.Map;
import java.util.Set;

/**
 * FormRequest 处理表单请求时，自动加签，返回结果
 */

public class FormRequest extends BaseRequest {

    /**
     * Any error while building, including an empty url, goes to callback.onFailure with code 0 and
     * the exception text instead of being thrown.
     */
    @Override
    public void execute(ApiCallback callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            aa.a_2 request = new aa.a_2().a(url);
            applyFormParams(request);
            if (tag != null) {
                request.a(tag);
            }
            // api is put in before signParams runs, so the signer sees it along with every other
            // param.
            params.put("api", apiName);
            q.a_2 formBuilder = new q.a_2();
            ApiSigner.signParams(params);
            // Fields are copied only after signing, so whatever the signer puts in params is sent.
            addFormFields(formBuilder, params);
            request.a(formBuilder.a());
            aa httpRequest = request.b();
            HttpManager.getInstance().getClient().a(httpRequest).a(new CallbackDispatcher(callback));

        } catch (Exception e) {
            callback.onFailure(0, e != null ? e.toString() : "");
        }
    }

    private void addFormFields(q.a_2 formBuilder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                formBuilder.a(key, params.get(key));
            }
        }
    }
}
