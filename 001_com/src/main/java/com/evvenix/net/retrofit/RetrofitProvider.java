/*
 * Builds a Retrofit instance whose base URL comes from the subclass. It uses an OkHttp client with
 * 15-second timeouts, request logging and request signing, plus Gson conversion and RxJava2 call
 * adapters.
 */
package com.evvenix.net.retrofit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.evvenix.net.GsonProvider;
import com.evvenix.net.retrofit.converter.GsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

public abstract class RetrofitProvider {

    /**
     * Package-private, so only subclasses in this package can supply it.
     */
    abstract String baseUrl();

    public final Retrofit createRetrofit() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.connectTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);

        // Logging is added before SignInterceptor, so it sees each request before signing; the "/"
        // suffix gives Retrofit a base URL that ends in a slash.
        return new Retrofit.Builder()
                .client(clientBuilder
                        .addInterceptor(new HttpLoggingInterceptor()
                                        .setLevel(HttpLoggingInterceptor.Level.BASIC)
                        )
                        .addInterceptor(new SignInterceptor())
                        .build()
                )
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl() + "/")
                .build();
    }


}
