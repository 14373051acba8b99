package com.torlavio.youxitang.community.beans;

import a.c.b.j;

/**
 * Event posted after a comment is sent. postId is "" when the post has no id.
 */
public final class PostCommentCountBean {
    private final String postId;
    
    public PostCommentCountBean(final String postId) {
        
        j.b(postId, "postId");
        this.postId = postId;
    }
    
    public final String getPostId() {
        return this.postId;
    }
}
