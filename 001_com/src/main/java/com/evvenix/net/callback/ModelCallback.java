/*
 * Turns a successful HTTP response into a Gson-parsed model of the subclass's type argument and
 * delivers it on the main handler. The constructor captures T once. onSuccess reads the body on
 * the calling thread, then posts parsing, server-time sync and delivery to the main handler. Read
 * or parse failures go to onFailure.
 */
package com.evvenix.net.callback;

import okhttp3.Response;

import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.sign.ApiSigner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ModelCallback<T> implements ApiCallback {

    private Type mType;

    public ModelCallback() {
        // Only a subclass that names T, such as new ModelCallback<User>() {}, yields a
        // ParameterizedType here; a raw subclass gets a plain Class and is rejected.
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        mType = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public abstract void onSuccess(int code, T model);

    @Override
    public void onSuccess(final Response response) {
        try {
            // string() consumes the body, so it is read once here and the captured text is reused
            // inside the posted task.
            final String body = response.body().string();
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    T model = null;
                    try {
                        model = GsonProvider.getGson().fromJson(body, mType);
                        ApiSigner.syncServerTime(response.code() + "", body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The model stays null when fromJson threw, or when Gson returns null for an
                    // empty body; the failure is posted again, so it runs in a later main-loop
                    // turn.
                    if (model == null) {
                        HttpManager.getInstance().mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ModelCallback.this.onFailure(response.code(), "onFailure");
                            }
                        });
                    } else {
                        ModelCallback.this.onSuccess(response.code(), model);
                    }
                }
            });
        } catch (Exception ex) {
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ModelCallback.this.onFailure(response.code(), "onFailure");
                }
            });
        }
    }
}
