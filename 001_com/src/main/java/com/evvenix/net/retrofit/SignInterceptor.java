package com.evvenix.net.retrofit;

import android.os.Build;
import android.text.TextUtils;

import b.aa;
import b.ab;
import b.ac;
import b.q;
import b.t;
import b.u;
import b.v;
import b.w;

import com.evvenix.base.UserSession;
import com.evvenix.net.sign.ApiSigner;
import com.evvenix.net.sign.ServerTimeSync;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Adds the common fields to POST form, POST multipart and GET requests. Form bodies and GET URLs
 * are also passed to ApiSigner, but multipart bodies are not. Other methods pass through
 * unchanged.
 */
public class SignInterceptor implements u {

    private ab toTextBody(String content) {
        return ab.a(v.a("text/plain"), content);
    }

    /**
     * Params are kept in a HashMap, so a repeated key keeps only its last value.
     */
    private Map<String, String> readFormParams(aa request) {
        Map<String, String> params = new HashMap<>();
        q body = (q) request.d();
        for (int i = 0; i < body.c(); i++) {
            params.put(body.a(i), body.b(i));
        }
        return params;
    }

    /**
     * Existing parts are copied in order and the common fields are appended after them. A null
     * body leaves the request unchanged.
     */
    private void rebuildMultipart(aa request, aa.a_2 builder) {
        w body = (w) request.d();
        if (body != null) {
            w.a_2 newBuilder = new w.a_2();
            newBuilder.a(body.c());
            for (w.b_2 part : body.d()) {
                newBuilder.a(part);
            }
            addCommonFields(newBuilder);
            builder.a(newBuilder.a());
        }
    }

    private void addCommonFields(w.a_2 builder) {
        addField(builder, "apiVersion", "v1");
        addField(builder, "time", ServerTimeSync.currentServerTime() + "");
        // userId falls back to "0" and userToken to empty, so both fields are always sent.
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

    private void addField(w.a_2 builder, String key, String value) {
        builder.a(w.b_2.a(key, null, toTextBody(value)));
    }


    /**
     * This must keep the same keys and values as addCommonFields; otherwise form and GET requests
     * would differ from multipart ones.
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
        // The "sign" key is already in the map when ApiSigner.signParams receives it.
        params.put("sign", "");
        params.put("platformVersion", String.valueOf(UserSession.getInstance().getPlatformVersion()));
        params.put("osVersion", Build.VERSION.SDK_INT + "");
        params.put("gamePlatform", UserSession.getInstance().getGamePlatform());
    }

    /**
     * Common params are added before signing, so they are part of what signParams receives. The
     * rebuilt body follows HashMap order, not the original field order.
     */
    private void rebuildFormBody(aa request, aa.a_2 builder) {
        Map<String, String> params = readFormParams(request);
        addCommonParams(params);
        ApiSigner.signParams(params);
        q.a_2 newBuilder = new q.a_2();
        if (params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                // Decoding turns '+' into a space, and a malformed '%' sequence throws
                // IllegalArgumentException.
                String key = URLDecoder.decode((String) entry.getKey());
                String val = URLDecoder.decode((String) entry.getValue());
                newBuilder.a(key, val);
            }
        }
        builder.a(newBuilder.a());
    }

    /**
     * Common params are appended to the existing query. The full URL string then goes to
     * ApiSigner.signUrl, and its result replaces the request URL.
     */
    private void signGetQuery(aa request, aa.a_2 builder) {
        Map<String, String> params = new HashMap<>();
        t.a_2 urlHttp = request.a().p();

        addCommonParams(params);

        if (params.size() > 0) {
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry) iter.next();
                urlHttp.a((String) entry.getKey(), (String) entry.getValue());
            }
        }
        t url = urlHttp.c().a();
        String urlStr = url.toString();
        String newUrl = ApiSigner.signUrl(urlStr);
        builder.a(newUrl);
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        aa.a_2 builder = request.e();

        String method = request.b();

        if ("POST".equals(method) && (request.d() instanceof q)) {
            rebuildFormBody(request, builder);
        }

        if ("POST".equals(method) && (request.d() instanceof w)) {
            rebuildMultipart(request, builder);
        }

        // Only GET and POST are changed; other methods go out as built.
        if ("GET".equals(method)) {
            signGetQuery(request, builder);
        }

        ac response = chain.a(builder.b());
        return response;
    }

}
