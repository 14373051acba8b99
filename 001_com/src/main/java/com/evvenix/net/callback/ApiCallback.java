package com.evvenix.net.callback;

import b.ac;

/**
 * When driven by CallbackDispatcher, onFailure always runs on the main handler.
 */
public interface ApiCallback {

    void onSuccess(ac response);

    void onFailure(int code, String message);

}
