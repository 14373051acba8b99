/*
 * Converts a response body into the declared return type after first checking the server's status
 * envelope. The body is read once as text and parsed as Result. Any code other than 200 closes the
 * body and throws ApiException; otherwise the same text is parsed again by the typed adapter.
 */
package com.evvenix.net.retrofit.converter;

import com.evvenix.base.AppContext;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.evvenix.net.sign.ServerTimeSync;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class GsonResponseBodyConverter<T> implements Converter {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(ResponseBody value) throws java.io.IOException {
        // string() drains the body, so the text is kept and reused for both parses.
        String result = value.string();
        Result response = gson.fromJson(result, Result.class);
        if (response.getCode() != 200) {
            value.close();
            ApiErrorType ret;
            // Code 1021 maps to SIG_CHECK_EXPIRED and passes check_timestamp to
            // ServerTimeSync.updateOffset, 1020 maps to SIG_CHECK_WRONG, and a code such as 500
            // becomes ERROR_OTHER; each carries the server message and code.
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

        MediaType mediaType = value.contentType();
        // With no Content-Type, or one without a charset parameter, UTF-8 is used.
        Charset charset = mediaType != null ? mediaType.charset(UTF8) : UTF8;
        // getBytes encodes with the response charset, which the reader also uses to decode.
        InputStream inputStream = new ByteArrayInputStream(result.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            // The adapter reads the whole body, envelope fields included, so T must match the full
            // JSON object.
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

    @Override
    public Object convert(Object value) throws java.io.IOException {
        return fromResponseBody((ResponseBody) value);
    }

}
