/*
 * An RxJava error consumer that silently drops every throwable, with a shared INSTANCE so callers
 * need not create new ones.
 */
package com.torlavio.youxitang.community.vote;

import io.reactivex.functions.Consumer;

final class NoopErrorConsumer implements Consumer<Throwable> {
    public static final NoopErrorConsumer INSTANCE = new NoopErrorConsumer();

    NoopErrorConsumer() {
    }

    public final void ignoreError(Throwable it) {
    }

    @Override
    public void accept(Throwable throwable) {
        ignoreError(throwable);
    }
}
