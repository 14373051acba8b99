/*
 * Default item-click callback for CommunityAdapter: a single shared instance whose invoke casts
 * its argument to CommunityItem, rejects null through ignoreItem, and returns Unit without acting.
 */
package com.torlavio.youxitang.community.feed;

import com.torlavio.youxitang.community.beans.CommunityItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class NoopItemClickHandler extends Lambda implements Function1 {

    public static final NoopItemClickHandler INSTANCE;

    public final void ignoreItem(@NotNull CommunityItem it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
    }

    NoopItemClickHandler() {
        // Arity 1 matches Function1.
        super(1);
    }

    static {
        NoopItemClickHandler instance = new NoopItemClickHandler();
        INSTANCE = instance;
    }

    @Override
    public Object invoke(Object item) {
        ignoreItem((CommunityItem)item);
        return Unit.INSTANCE;
    }
}
