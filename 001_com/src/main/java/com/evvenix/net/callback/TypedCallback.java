/*
 * Like ModelCallback, parses a successful response body with Gson into the subclass's type
 * argument and delivers it on the main handler, but without a server-time sync and with a progress
 * hook that subclasses must implement. The constructor resolves T from the generic superclass, so
 * it needs a subclass that names T.
 */
package com.evvenix.net.callback;

import android.util.Log;

import okhttp3.Response;

import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedCallback<T> implements ApiCallback {

    private Type type;

    public TypedCallback() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        type = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onResult(int code, T model);

    public abstract void onProgress(long totalBytesWritten, long totalBytesExpectedToWrite);

    @Override
    public void onSuccess(final Response response) {
        try {
            final String body = response.body().string();
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null result, as Gson gives for an empty body, reaches onResult
                        // unchanged; only an exception leads to onFailure.
                        T model = GsonProvider.getGson().fromJson(body, type);
                        TypedCallback.this.onResult(response.code(), model);
                    } catch (Exception e) {
                        Log.e("", "");
                        HttpManager.getInstance().mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TypedCallback.this.onFailure(response.code(), "onFailure");
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TypedCallback.this.onFailure(response.code(), "onFailure");
                }
            });
        }
    }
}
