/*
 * Gson maps one post's JSON into this record, with counts kept as strings; only commentCount,
 * likeCount, nickName and isLike are var, so they can change after parsing.
 */
package com.torlavio.youxitang.community.beans

import com.google.gson.annotations.SerializedName

/**
 * The keys nick_name and nickname fill separate fields, so either may be null; commentCount starts
 * at "0" and isLike at false when their keys are absent.
 */
data class CommunityItem(
    @SerializedName("comment_count")
    var commentCount: String = "0",

    @SerializedName("post_img")
    val postImg: List<String>? = null,

    @SerializedName("view_num")
    val viewNum: String? = null,

    @SerializedName("post_title")
    val postTitle: String? = null,

    @SerializedName("publish_time")
    val publishTime: String? = null,

    @SerializedName("like_count")
    var likeCount: String? = null,

    @SerializedName("post_id")
    val postId: String? = null,

    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("nick_name")
    var nickName: String? = null,

    @SerializedName("nickname")
    val nickname: String? = null,

    @SerializedName("avatar")
    val avatar: String? = null,

    @SerializedName("content")
    val content: String? = null,


    @SerializedName("is_like")
    var isLike: Boolean = false
)
