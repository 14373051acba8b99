/*
 * Implements the upload model as an enum singleton. The constructor builds a Retrofit client once
 * and creates the UploadService proxy from it. uploadImage wraps the file as a multipart part,
 * turns each string argument into a request body, and passes the resulting Flowable through
 * ModelUtils.doPostAfterCheckInternet.
 */
package com.torlavio.youxitang.network.upload;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.evvenix.net.retrofit.TestRetrofitProvider;
import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.UploadImageBean;
import com.torlavio.youxitang.network.ModelUtils;

import io.reactivex.Flowable;

import java.io.File;

public enum  UploadModelImpl implements UploadModel {
    INSTANCE;

    private UploadService uploadService;

    UploadModelImpl(){
        TestRetrofitProvider provider = new TestRetrofitProvider();
        uploadService = provider.createRetrofit().create(UploadService.class);
    }

    @Override
    public Flowable<Result<UploadImageBean>> uploadImage(String total,String sort,
                                                    String attach_num,
                                                          File file) {
        // The whole file becomes the body of a form part named file, with the file's own name as
        // its filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // Arguments go in by position: the first part carries the fixed api name, and attach_num
        // fills the params[attachment_type] part.
        return ModelUtils.doPostAfterCheckInternet(uploadService.uploadImage(ModelUtils.toRequestBody("file.uploadwithattachment"), ModelUtils.toRequestBody(total),
                ModelUtils.toRequestBody(sort),ModelUtils.toRequestBody(attach_num), body));
    }
}
