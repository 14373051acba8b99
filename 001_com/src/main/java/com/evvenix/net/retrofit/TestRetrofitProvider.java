package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.uploadPublish; createRetrofit appends the trailing "/".
 */
public class TestRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.uploadPublish;
    }
}
