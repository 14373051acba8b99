package com.torlavio.youxitang.community.detail;

import a.c.b.k;

import com.torlavio.youxitang.detail.view.CommentAdapter;

/**
 * A single shared provider; each call to q_() builds a new adapter.
 */
final class CommentAdapterProvider extends k implements a.c.a.a_2 {
    public static final CommentAdapterProvider INSTANCE = new CommentAdapterProvider();

    CommentAdapterProvider() {
        super(0);
    }

    public final CommentAdapter createAdapter() {
        return new CommentAdapter("4");
    }

    @Override
    public Object q_() {
        return createAdapter();
    }
}
