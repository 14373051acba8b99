/*
 * Gates network requests on device connectivity and wraps strings as plain-text request bodies.
 */
package com.torlavio.youxitang.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.evvenix.base.util.NetworkUtil;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.home.ZybApplication;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class ModelUtils {

    /**
     * 进行请求之前，校验网络
     */
    public static <T> Flowable<T> doPostAfterCheckInternet(final Flowable<T> observable) {
        // The check runs when this method is called, not at subscription. When offline, the passed
        // Flowable is never subscribed, and callers get only the error below, with code 999.
        if (!NetworkUtil.isNetworkAvailable(ZybApplication.context)) {
            return Flowable.create((FlowableEmitter<T> emitter) -> {
                        emitter.onError(
                                new ApiException("无法连接网络", 999, ApiErrorType.NO_NETWORK_ERROR)
                        );
                    },
                    BackpressureStrategy.BUFFER);
        }
        return observable;
    }

    public static RequestBody toRequestBody(String value) {
        // No charset is given, so OkHttp 3 encodes the string as UTF-8 and adds that charset to
        // the content type.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

}
