/*
 * Immutable RxBus event that CommentPresenter posts, carrying the id of a post after a comment on
 * it is sent; the constructor rejects a null id.
 */
package com.torlavio.youxitang.community.beans;

import kotlin.jvm.internal.Intrinsics;

public final class PostCommentCountBean {
    private final String postId;
    
    public PostCommentCountBean(final String postId) {
        
        Intrinsics.checkParameterIsNotNull(postId, "postId");
        this.postId = postId;
    }
    
    public final String getPostId() {
        return this.postId;
    }
}
