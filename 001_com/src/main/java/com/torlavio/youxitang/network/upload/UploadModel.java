/*
 * Declares the image-upload contract: uploadImage takes three string parameters and a file, and
 * returns a Flowable of the server Result.
 */
package com.torlavio.youxitang.network.upload;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.UploadImageBean;

import io.reactivex.Flowable;

import java.io.File;

public interface UploadModel {
    Flowable<Result<UploadImageBean>> uploadImage(String total,String sort,String attach_num,File file);
}
