/*
 * Retrofit interface for the upload endpoint. It sends a multipart POST to the base URL itself,
 * carrying the api name, three params[...] text parts and one file part, and emits the parsed
 * Result as a Flowable.
 */
package com.torlavio.youxitang.network.upload;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.UploadImageBean;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import io.reactivex.Flowable;

public interface UploadService {
    @Multipart
    @POST(".")
    Flowable<Result<UploadImageBean>> uploadImage(@Part("api") RequestBody method,
                                             @Part("params[total]") RequestBody total,
                                             @Part("params[sort]") RequestBody sort,
                                             @Part("params[attachment_type]") RequestBody catid,
                                             @Part MultipartBody.Part image);
}
