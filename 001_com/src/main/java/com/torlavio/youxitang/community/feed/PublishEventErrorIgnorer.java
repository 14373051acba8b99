/*
 * Error consumer for the presenter's RxBus publish-event subscription; accept casts the value to
 * Throwable, and ignoreError does nothing, so errors are dropped.
 */
package com.torlavio.youxitang.community.feed;

import io.reactivex.functions.Consumer;

final class PublishEventErrorIgnorer implements Consumer {

    public static final PublishEventErrorIgnorer INSTANCE;

    public final void ignoreError(Throwable error) {
    }

    PublishEventErrorIgnorer() {
    }

    static {
        PublishEventErrorIgnorer instance = new PublishEventErrorIgnorer();
        INSTANCE = instance;
    }

    @Override
    public void accept(Object error) {
        this.ignoreError((Throwable)error);
    }
}
