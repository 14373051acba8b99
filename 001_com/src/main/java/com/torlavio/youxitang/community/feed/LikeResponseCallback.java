/*
 * Response handler for the like request sent by CommunityListPresenter.likePost. onSuccess
 * forwards to onResponse, and both onResponse and onFailure only null-check their argument, so the
 * result changes nothing.
 */
package com.torlavio.youxitang.community.feed;

import com.evvenix.base.entity.BaseBean;
import com.evvenix.net.callback.ModelCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LikeResponseCallback extends ModelCallback<BaseBean> {

    public void onResponse(int code, @NotNull BaseBean response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
    }

    @Override
    public void onFailure(int code, @NotNull String error_msg) {
        Intrinsics.checkParameterIsNotNull(error_msg, "error_msg");
    }

    @Override
    public void onSuccess(int code, BaseBean response) {
        this.onResponse(code, (BaseBean)response);
    }

    LikeResponseCallback() {
    }
}
