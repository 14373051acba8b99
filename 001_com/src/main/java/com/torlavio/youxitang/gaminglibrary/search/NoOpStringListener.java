/*
 * A single shared one-argument Kotlin function that casts its argument to String, ignores it and
 * returns Unit; SearchHistoryAdapter uses it as the default history-click callback.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpStringListener extends Lambda implements Function1 {
	public static final NoOpStringListener INSTANCE = new NoOpStringListener();

	@Override
	public Object invoke(Object p1) {
		handle((String) p1);
		return Unit.INSTANCE;
	}

	public final void handle(String it) {
	}

	NoOpStringListener() {
		super(1);
	}
}
