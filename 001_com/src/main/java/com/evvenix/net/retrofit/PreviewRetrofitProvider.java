package com.evvenix.net.retrofit;

import com.evvenix.base.ApiConfig;

/**
 * Uses ApiConfig.PREVIEW_BASE_URL; createRetrofit appends the trailing "/".
 */
public class PreviewRetrofitProvider extends RetrofitProvider {

    @Override
    String baseUrl() {
        return ApiConfig.PREVIEW_BASE_URL;
    }
}
