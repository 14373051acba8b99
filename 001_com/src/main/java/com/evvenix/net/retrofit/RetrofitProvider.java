package com.evvenix.net.retrofit;

import b.x;

import com.evvenix.net.GsonProvider;
import com.evvenix.net.retrofit.converter.GsonConverterFactory;

import d.a.a.h;
import d.n;

import java.util.concurrent.TimeUnit;

public abstract class RetrofitProvider {

    /**
     * createRetrofit appends "/", so a value that already ends in "/" gives a double slash.
     */
    abstract String baseUrl();

    /**
     * Each call builds a new client and instance, and nothing is cached here.
     */
    public final n createRetrofit() {
        x.a_2 clientBuilder = new x.a_2();

        // All three client timeouts are 15 seconds.
        clientBuilder.a(15L, TimeUnit.SECONDS);
        clientBuilder.b(15L, TimeUnit.SECONDS);
        clientBuilder.c(15L, TimeUnit.SECONDS);

        // SignInterceptor is added to every client built here, so all requests get the common
        // fields.
        return new n.a_2()
                .a(clientBuilder
                        .a(new com.d.a.d_2.a_2()
                                        .b(false)
                                        .a(com.d.a.b_2.BASIC)
                                        .a(4)
                                        .a("Request")
                                        .b("Response")
                                        .a("version", "1.0")
                                        .e()
                        )
                        .a(new SignInterceptor())
                        .a()
                )
                .a(GsonConverterFactory.create(GsonProvider.getGson()))
                .a(h.a())
                .a(baseUrl() + "/")
                .a();
    }


}
