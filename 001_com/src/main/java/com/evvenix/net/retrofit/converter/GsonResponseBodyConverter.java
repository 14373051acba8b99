package com.evvenix.net.retrofit.converter;

import com.evvenix.base.AppContext;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.evvenix.net.sign.ServerTimeSync;
import com.google.b.t;

import b.ad;
import b.v;

import d.e;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class GsonResponseBodyConverter<T> implements e {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final com.google.b.e gson;
    private final t<T> adapter;

    public GsonResponseBodyConverter(com.google.b.e gson, t<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * The body is parsed twice: first as Result to check the code, then with the adapter for T.
     * Any code other than 200 closes the body and throws ApiException.
     */
    public T fromResponseBody(ad value) {
        String result = value.d();
        Result response = gson.a(result, Result.class);
        if (response.getCode() != 200) {
            value.close();
            ApiErrorType ret;
            // Code 1021 carries check_timestamp, and the server time offset is updated from it
            // before the exception is thrown.
            if (response.getCode() == 1021) {
                ret = ApiErrorType.SIG_CHECK_EXPIRED;
                long timestamp = response.getCheck_timestamp();
                ServerTimeSync.updateOffset(AppContext.context, timestamp);
            } else if (response.getCode() == 1020) {
                ret = ApiErrorType.SIG_CHECK_WRONG;
            } else {
                ret = ApiErrorType.ERROR_OTHER;
            }
            throw new ApiException(response.getMessage(), response.getCode(), ret);
        }

        v mediaType = value.a();
        Charset charset = mediaType != null ? mediaType.a(UTF8) : UTF8;
        // getBytes uses the platform default charset, which is UTF-8 on Android, while the reader
        // decodes with the response charset.
        InputStream inputStream = new ByteArrayInputStream(result.getBytes());
        Reader reader = new InputStreamReader(inputStream, charset);
        com.google.b.d.a_2 jsonReader = gson.a(reader);
        try {
            return adapter.b(jsonReader);
        } finally {
            value.close();
        }
    }

    @Override
    public Object b(Object value) {
        return fromResponseBody((ad) value);
    }

}
