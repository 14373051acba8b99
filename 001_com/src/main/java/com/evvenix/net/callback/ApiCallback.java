/*
 * Receives a request's outcome: the successful raw response, or a failure code and message.
 */
package com.evvenix.net.callback;

import okhttp3.Response;

public interface ApiCallback {

    void onSuccess(Response response);

    void onFailure(int code, String message);

}
