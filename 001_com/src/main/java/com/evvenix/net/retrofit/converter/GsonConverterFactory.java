package com.evvenix.net.retrofit.converter;

import b.ab;
import b.ad;

import com.google.b.t;

import d.e;
import d.n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Response converters reject any wrapper code other than 200 before parsing. Request converters
 * write values as UTF-8 JSON.
 */
public class GsonConverterFactory extends e.a_2 {

    public static GsonConverterFactory create(com.google.b.e gson) {
        return new GsonConverterFactory(gson);
    }

    private final com.google.b.e gson;

    private GsonConverterFactory(com.google.b.e gson) {
        // Failing here keeps a null Gson from reaching any converter.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public e<ad, ?> a(Type type, Annotation[] annotations, n retrofit) {
        t<?> adapter = gson.a(com.google.b.c.a_2.a(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public e<?, ab> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, n retrofit) {
        t<?> adapter = gson.a(com.google.b.c.a_2.a(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

}
