package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.userPublish; createRetrofit appends the trailing "/".
 */
public class PreviewRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.userPublish;
    }
}
