/*
 * Delivers a successful response's raw body text and status code on the main handler, then passes
 * the code and text to ApiSigner.syncServerTime; if the body cannot be read, onFailure runs
 * instead.
 */
package com.evvenix.net.callback;

import okhttp3.Response;

import com.evvenix.net.HttpManager;
import com.evvenix.net.sign.ApiSigner;

public abstract class StringCallback implements ApiCallback {

    public abstract void onText(int code, String response);

    @Override
    public void onSuccess(final Response response) {
        try {
            final String body = response.body().string();
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onText runs first, so an exception it throws skips the time sync.
                    StringCallback.this.onText(response.code(), body);
                    ApiSigner.syncServerTime(response.code() + "", body);
                }
            });
        } catch (Exception ex) {
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringCallback.this.onFailure(response.code(), "onFailure");
                }
            });
        }
    }
}
