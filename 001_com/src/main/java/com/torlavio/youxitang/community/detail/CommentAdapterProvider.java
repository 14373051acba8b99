package com.torlavio.youxitang.community.detail;

import kotlin.jvm.internal.Lambda;

import com.torlavio.youxitang.detail.view.CommentAdapter;

/**
 * A single shared provider; each call to invoke() builds a new adapter.
 */
final class CommentAdapterProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final CommentAdapterProvider INSTANCE = new CommentAdapterProvider();

    CommentAdapterProvider() {
        super(0);
    }

    public final CommentAdapter createAdapter() {
        return new CommentAdapter("4");
    }

    @Override
    public Object invoke() {
        return createAdapter();
    }
}
