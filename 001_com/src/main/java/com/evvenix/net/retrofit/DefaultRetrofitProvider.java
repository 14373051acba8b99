package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.zybPublish; createRetrofit appends the trailing "/".
 */
public class DefaultRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.zybPublish;
    }
}
