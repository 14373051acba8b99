/*
 * RxJava success consumer that casts each item to Result and ignores it; CommentPresenter uses the
 * shared instance for the view-count response. An item that is not a Result would throw
 * ClassCastException at the cast.
 */
package com.torlavio.youxitang.community.detail;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean;

import io.reactivex.functions.Consumer;

final class SuccessNoOpConsumer<T> implements Consumer {
    @Override
    public void accept(Object result) {
        this.consumeResult((Result)result);
    }

    public static final SuccessNoOpConsumer instance = new SuccessNoOpConsumer();

    public final void consumeResult(Result<BaseBooleanBean> it) {

    }

}
