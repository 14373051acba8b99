package com.evvenix.net.retrofit.converter;

import b.ab;
import b.v;

import com.google.b.t;

import d.e;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class GsonRequestBodyConverter<T> implements e {
    /**
     * Every request body is sent as UTF-8 JSON, whatever the value type.
     */
    private static final v MEDIA_TYPE = v.a("application/json; charset=UTF-8");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final com.google.b.e gson;
    private final t<T> adapter;

    public GsonRequestBodyConverter(com.google.b.e gson, t<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public ab toRequestBody(T value) throws IOException {
        c.c_2 buffer = new c.c_2();
        Writer writer = new OutputStreamWriter(buffer.d(), UTF8);
        com.google.b.d.c_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closing jsonWriter flushes the encoded text into the buffer, so it must come before the
        // buffer is read.
        jsonWriter.close();
        return ab.a(MEDIA_TYPE, buffer.n());
    }

    @Override
    public Object b(Object value) throws IOException {
        return toRequestBody((T) value);
    }
}
