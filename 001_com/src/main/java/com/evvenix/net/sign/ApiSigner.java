package com.evvenix.net.sign;

import android.net.Uri;
import android.util.Log;

import com.evvenix.base.AppContext;
import com.evvenix.base.util.StringUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the fields of a request: sign is the md5 of every other field, sorted by name and joined
 * as name=value with "&".
 */
public class ApiSigner {

    public static String requestTag = "ApiSigner";

    /**
     * Fills "sign" in params, which already hold the api name and the common fields.
     */
    public static void signParams(Map<String, String> params) {
        params.put("sign", sign(params));
    }

    /**
     * Returns the url with its sign query parameter made from the other query parameters.
     */
    public static String signUrl(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.appendQueryParameter("sign", sign(params)).build().toString();
    }

    /**
     * After an answer: a 1021 carries the server's time, which later requests then use.
     */
    public static void syncServerTime(String httpCode, String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code") == 1021 && json.has("check_timestamp")) {
                ServerTimeSync.updateOffset(AppContext.context, json.getLong("check_timestamp"));
            }
        } catch (Exception e) {
            Log.w(requestTag, "no time in answer " + httpCode);
        }
    }

    private static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return StringUtils.md5(text.toString());
    }
}
