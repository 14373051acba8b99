/*
 * Holds one shared OkHttp client with a 15-second connect timeout and otherwise default settings,
 * reached through a lazily created singleton, plus a Handler bound to the main looper. Requests
 * are built through newRequest or newMultipartRequest, and their execute methods fetch the client
 * from getInstance to enqueue themselves.
 */
package com.evvenix.net;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;

import com.evvenix.net.request.FormRequest;
import com.evvenix.net.request.MultipartRequest;

import java.util.concurrent.TimeUnit;

public class HttpManager {

    private static volatile HttpManager instance;
    public Handler mainHandler;
    private OkHttpClient client;

    public HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public FormRequest newRequest() {
        return new FormRequest();
    }

    public MultipartRequest newMultipartRequest() {
        return new MultipartRequest();
    }

}
