/*
 * Adds a shared set of client and session fields to outgoing requests before they are sent,
 * choosing the path in intercept by method and body type. Form POST bodies are merged with the
 * common fields, passed through ApiSigner.signParams and rebuilt. Multipart POST bodies keep their
 * parts and gain the fields as extra parts. GET requests gain them as query parameters, and the
 * final URL goes through ApiSigner.signUrl. Other requests are forwarded unchanged.
 */
package com.evvenix.net.retrofit;

import android.os.Build;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.evvenix.base.UserSession;
import com.evvenix.net.sign.ApiSigner;
import com.evvenix.net.sign.ServerTimeSync;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class SignInterceptor implements Interceptor {

    private RequestBody toTextBody(String content) {
        return RequestBody.create(MediaType.parse("text/plain"), content);
    }

    /**
     * Values are keyed by name in a HashMap, so a repeated form field keeps only its last value.
     */
    private Map<String, String> readFormParams(Request request) {
        Map<String, String> params = new HashMap<>();
        FormBody body = (FormBody) request.body();
        for (int i = 0; i < body.size(); i++) {
            params.put(body.name(i), body.value(i));
        }
        return params;
    }

    private void rebuildMultipart(Request request, Request.Builder builder) {
        MultipartBody body = (MultipartBody) request.body();
        if (body != null) {
            MultipartBody.Builder newBuilder = new MultipartBody.Builder();
            newBuilder.setType(body.type());
            // Original parts keep their order and the common fields follow them; this path does
            // not call ApiSigner.
            for (MultipartBody.Part part : body.parts()) {
                newBuilder.addPart(part);
            }
            addCommonFields(newBuilder);
            builder.post(newBuilder.build());
        }
    }

    private void addCommonFields(MultipartBody.Builder builder) {
        addField(builder, "apiVersion", "v1");
        addField(builder, "time", ServerTimeSync.currentServerTime() + "");
        // TextUtils.isEmpty treats null and "" alike, so a missing user id is sent as "0" and a
        // missing token as an empty string.
        String mid = "0";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            mid = UserSession.getInstance().getUserId();
        }
        String sid = "";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken())) {
            sid = UserSession.getInstance().getUserToken();
        }
        addField(builder, "userId", mid);
        addField(builder, "userToken", sid);

        addField(builder, "os", "android");
        addField(builder, "game", "yxt");
        addField(builder, "platform", "android");

        addField(builder, "sign", "");
        addField(builder, "platformVersion", String.valueOf(UserSession.getInstance().getPlatformVersion()));
        addField(builder, "osVersion", Build.VERSION.SDK_INT + "");
        addField(builder, "gamePlatform", UserSession.getInstance().getGamePlatform());
    }

    private void addField(MultipartBody.Builder builder, String key, String value) {
        // Each field becomes a form-data part with no filename and a text/plain body.
        builder.addPart(MultipartBody.Part.createFormData(key, null, toTextBody(value)));
    }


    /**
     * Writes into the caller's map, so any caller field with one of these names is overwritten.
     */
    private void addCommonParams(Map<String, String> params) {
        params.put("apiVersion", "v1");
        params.put("time", ServerTimeSync.currentServerTime() + "");

        String mid = "0";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            mid = UserSession.getInstance().getUserId();
        }
        String sid = "";
        if (!TextUtils.isEmpty(UserSession.getInstance().getUserToken())) {
            sid = UserSession.getInstance().getUserToken();
        }

        params.put("userId", mid);
        params.put("userToken", sid);

        params.put("os", "android");
        params.put("game", "yxt");
        params.put("platform", "android");
        // The entry is present but empty when the map reaches ApiSigner.signParams or when the GET
        // URL is built.
        params.put("sign", "");
        params.put("platformVersion", String.valueOf(UserSession.getInstance().getPlatformVersion()));
        params.put("osVersion", Build.VERSION.SDK_INT + "");
        params.put("gamePlatform", UserSession.getInstance().getGamePlatform());
    }

    private void rebuildFormBody(Request request, Request.Builder builder) {
        Map<String, String> params = readFormParams(request);
        addCommonParams(params);
        // signParams receives the merged map, common fields included; the map is then copied into
        // a new FormBody in HashMap iteration order, not the original field order.
        ApiSigner.signParams(params);
        FormBody.Builder newBuilder = new FormBody.Builder();
        if (params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                newBuilder.add((String) entry.getKey(), (String) entry.getValue());
            }
        }
        builder.post(newBuilder.build());
    }

    private void signGetQuery(Request request, Request.Builder builder) {
        Map<String, String> params = new HashMap<>();
        HttpUrl.Builder urlHttp = request.url().newBuilder();

        addCommonParams(params);

        if (params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                // addQueryParameter appends, so existing query parameters stay and the common
                // fields follow them.
                urlHttp.addQueryParameter((String) entry.getKey(), (String) entry.getValue());
            }
        }
        HttpUrl url = urlHttp.build();
        String urlStr = url.toString();
        // signUrl receives the whole encoded URL string, common parameters included, and its
        // return value replaces the request URL.
        String newUrl = ApiSigner.signUrl(urlStr);
        builder.url(newUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        String method = request.method();

        // Only FormBody and MultipartBody POSTs are rebuilt; a JSON body from
        // GsonRequestBodyConverter, or a PUT or DELETE, passes through untouched.
        if ("POST".equals(method) && (request.body() instanceof FormBody)) {
            rebuildFormBody(request, builder);
        }

        if ("POST".equals(method) && (request.body() instanceof MultipartBody)) {
            rebuildMultipart(request, builder);
        }

        if ("GET".equals(method)) {
            signGetQuery(request, builder);
        }

        Response response = chain.proceed(builder.build());
        return response;
    }

}
