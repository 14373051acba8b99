package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.TEST_BASE_URL; createRetrofit appends the trailing "/".
 */
public class TestRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.TEST_BASE_URL;
    }
}
