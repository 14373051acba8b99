/*
 * Carries one non-null postId and, unlike the parsed beans, gives it no default.
 */
package com.torlavio.youxitang.community.beans

data class PostLikeBean(
    val postId: String,
)
