package com.evvenix.net.callback;

import b.ac;

import com.evvenix.net.HttpManager;
import com.evvenix.net.sign.ApiSigner;

public abstract class StringCallback implements ApiCallback {

    public abstract void onText(int code, String response);

    @Override
    public void onSuccess(final ac response) {
        try {
            final String body = response.g().d();
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onText is called before the server time sync runs.
                    StringCallback.this.onText(response.b(), body);
                    ApiSigner.syncServerTime(response.b() + "", body);
                }
            });
        } catch (Exception ex) {
            HttpManager.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    StringCallback.this.onFailure(response.b(), "onFailure");
                }
            });
        }
    }
}
