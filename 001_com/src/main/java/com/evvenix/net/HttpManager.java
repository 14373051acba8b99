package com.evvenix.net;

import android.os.Handler;
import android.os.Looper;

import b.x;

import com.evvenix.net.request.FormRequest;
import com.evvenix.net.request.MultipartRequest;

import java.util.concurrent.TimeUnit;

public class HttpManager {

    private static HttpManager instance;
    public Handler mainHandler;
    private x client;

    /**
     * getInstance keeps one shared client, which the builder configures with 15 seconds.
     * mainHandler runs posted work on the main thread.
     */
    public HttpManager() {
        client = new x.a_2()
                .a(15L, TimeUnit.SECONDS)
                .a();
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

    public x getClient() {
        return client;
    }

    /**
     * Each call builds a fresh request, so its common params, including time, are captured at this
     * moment.
     */
    public FormRequest newRequest() {
        return new FormRequest();
    }

    public MultipartRequest newMultipartRequest() {
        return new MultipartRequest();
    }

}
