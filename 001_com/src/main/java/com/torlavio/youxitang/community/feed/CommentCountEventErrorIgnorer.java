/*
 * Error consumer for the presenter's RxBus comment-count subscription; accept casts the value to
 * Throwable, and ignoreError does nothing, so errors in that stream are dropped.
 */
package com.torlavio.youxitang.community.feed;

import io.reactivex.functions.Consumer;

final class CommentCountEventErrorIgnorer implements Consumer {

    public static final CommentCountEventErrorIgnorer INSTANCE;

    public final void ignoreError(Throwable error) {
    }

    CommentCountEventErrorIgnorer() {
    }

    static {
        CommentCountEventErrorIgnorer instance = new CommentCountEventErrorIgnorer();
        INSTANCE = instance;
    }

    @Override
    public void accept(Object error) {
        this.ignoreError((Throwable)error);
    }
}
