/*
 * Error consumer for the presenter's RxBus like-event subscription; accept casts the value to
 * Throwable, and ignoreError does nothing, so errors are dropped.
 */
package com.torlavio.youxitang.community.feed;

import io.reactivex.functions.Consumer;

final class LikeEventErrorIgnorer implements Consumer {

    public static final LikeEventErrorIgnorer INSTANCE;

    public final void ignoreError(Throwable error) {
    }

    LikeEventErrorIgnorer() {
    }

    static {
        LikeEventErrorIgnorer instance = new LikeEventErrorIgnorer();
        INSTANCE = instance;
    }

    @Override
    public void accept(Object error) {
        this.ignoreError((Throwable)error);
    }
}
