package com.torlavio.youxitang.network.upload;

import b.ab;
import b.v;
import b.w;

import com.evvenix.net.retrofit.TestRetrofitProvider;
import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.UploadImageBean;
import com.torlavio.youxitang.network.ModelUtils;

import io.reactivex.d_2;

import java.io.File;

/**
 * Single enum instance, so the service proxy is built only once.
 */
public enum  UploadModelImpl implements UploadModel {
    INSTANCE;

    private UploadService uploadService;

    UploadModelImpl(){
        TestRetrofitProvider provider = new TestRetrofitProvider();
        // Built in the constructor, so every upload reuses the same service.
        uploadService = provider.createRetrofit().a(UploadService.class);
    }

    @Override
    public d_2<Result<UploadImageBean>> uploadImage(String total,String sort,
                                                    String attach_num,
                                                          File file) {
        // The file is sent under the multipart/form-data media type.
        ab requestFile = ab.a(v.a("multipart/form-data"), file);
        // Part name "file" and the local file name go with the bytes.
        w.b_2 body = w.b_2.a("file", file.getName(), requestFile);
        // The api name is fixed; attach_num is passed fourth, so it is sent as
        // params[attachment_type].
        return ModelUtils.doPostAfterCheckInternet(uploadService.uploadImage(ModelUtils.toRequestBody("file.uploadwithattachment"), ModelUtils.toRequestBody(total),
                ModelUtils.toRequestBody(sort),ModelUtils.toRequestBody(attach_num), body));
    }
}
