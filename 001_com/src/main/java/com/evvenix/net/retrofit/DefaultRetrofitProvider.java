package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.DEFAULT_BASE_URL; createRetrofit appends the trailing "/".
 */
public class DefaultRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.DEFAULT_BASE_URL;
    }
}
