/*
 * Default like callback for CommunityAdapter: one shared instance whose invoke unboxes the liked
 * flag and null-checks the post id, then returns Unit and does nothing else.
 */
package com.torlavio.youxitang.community.feed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class NoopLikeHandler extends Lambda implements Function2 {
    public static final NoopLikeHandler INSTANCE;

    public final void ignoreLike(@NotNull String postId, boolean liked) {
        Intrinsics.checkParameterIsNotNull(postId, "<anonymous parameter 0>");
    }

    NoopLikeHandler() {
        super(2);
    }

    static {
        NoopLikeHandler instance = new NoopLikeHandler();
        INSTANCE = instance;
    }

    @Override
    public Object invoke(Object postId, Object liked) {
        // A null liked argument fails on unboxing, and a null post id fails the check in
        // ignoreLike.
        ignoreLike((String)postId, ((Boolean)liked).booleanValue());
        return Unit.INSTANCE;
    }
}
