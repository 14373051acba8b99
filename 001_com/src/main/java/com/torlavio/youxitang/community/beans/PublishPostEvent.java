/*
 * Immutable event that pairs a game id with a published CommunityItem. The constructor rejects
 * null for either argument through Kotlin's parameter checks, and both values are exposed
 * read-only.
 */
package com.torlavio.youxitang.community.beans;

import kotlin.jvm.internal.Intrinsics;

public final class PublishPostEvent {
    private final CommunityItem postBean;
    private final String gameId;
    
    public final CommunityItem getPostBean() {
        return this.postBean;
    }
    
    public final String getGameId() {
        return this.gameId;
    }
    
    public PublishPostEvent(final String gameId, final CommunityItem postBean) {
        
        Intrinsics.checkParameterIsNotNull(gameId, "gameId");
        Intrinsics.checkParameterIsNotNull(postBean, "postBean");
        this.gameId = gameId;
        this.postBean = postBean;
    }
}
