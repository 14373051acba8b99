package com.torlavio.youxitang.network.upload;

import b.ab;
import b.w;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.community.beans.UploadImageBean;

import d.b.l;
import d.b.o;
import d.b.q;

import io.reactivex.d_2;

/**
 * Each part name comes from its annotation.
 */
public interface UploadService {
    @l
    @o(a = ".")
    d_2<Result<UploadImageBean>> uploadImage(@q(a = "api") ab method,
                                             @q(a = "params[total]") ab total,
                                             @q(a = "params[sort]") ab sort,
                                             @q(a = "params[attachment_type]") ab catid,
                                             @q w.b_2 image);
}
