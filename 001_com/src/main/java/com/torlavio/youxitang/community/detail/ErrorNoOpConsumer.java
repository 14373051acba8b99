/*
 * RxJava error consumer that discards every Throwable; CommentPresenter passes the shared instance
 * so a failed view-count request is dropped without effect.
 */
package com.torlavio.youxitang.community.detail;

import io.reactivex.functions.Consumer;

final class ErrorNoOpConsumer<T> implements Consumer {
    @Override
    public void accept(Object error) {
        this.consumeError((Throwable)error);
    }
    
    public final void consumeError(Throwable it) {
    }
    
    public static final ErrorNoOpConsumer instance = new ErrorNoOpConsumer();
}
