/*
 * Sends the collected parameters as a URL-encoded form POST. It checks the url, sets headers and
 * tag, adds the api name, lets ApiSigner process the full map, writes every entry as a form field
 * and enqueues the call, with results routed through CallbackDispatcher.
 */
package com.evvenix.net.request;

import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.Request;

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

    @Override
    public void execute(ApiCallback callback) {
        try {
            // Any exception while building, including an empty url, reaches the callback as
            // onFailure with code 0 and the exception text, and no network call is made.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is null");
            }
            Request.Builder request = new Request.Builder().url(url);
            applyFormParams(request);
            if (tag != null) {
                request.tag(tag);
            }
            // The api entry is put before signing so the signer receives it with the other fields.
            params.put("api", apiName);
            FormBody.Builder formBuilder = new FormBody.Builder();
            ApiSigner.signParams(params);
            addFormFields(formBuilder, params);
            request.post(formBuilder.build());
            Request httpRequest = request.build();
            HttpManager.getInstance().getClient().newCall(httpRequest).enqueue(new CallbackDispatcher(callback));

        } catch (Exception e) {
            callback.onFailure(0, e != null ? e.toString() : "");
        }
    }

    private void addFormFields(FormBody.Builder formBuilder, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                formBuilder.add(key, params.get(key));
            }
        }
    }
}
