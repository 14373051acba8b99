/*
 * A single shared zero-argument Kotlin function that does nothing and returns Unit, which
 * SearchHistoryAdapter installs as its default footer-click callback.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public final void noOp() {
    }

    @Override
    public Object invoke() {
        noOp();
        return Unit.INSTANCE;
    }

    NoOpAction() {
        super(0);
    }
}
