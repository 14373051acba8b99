/*
 * Holds one user message as parsed by Gson, with each property bound to a snake_case JSON key
 * through @SerializedName, so a Kotlin name can differ from its key (replayName reads
 * reply_nickname). Every field is a nullable String that defaults to null, so absent keys stay
 * null and callers must null-check. Ids and publishTime are also kept as raw strings.
 */
package com.torlavio.youxitang.home.user.entity

import com.google.gson.annotations.SerializedName

/**
 * Renaming a property is harmless, but editing a SerializedName value changes which JSON key fills
 * it. Equality and copy cover all seventeen fields.
 */
data class MessageInfoBean (
    /** 跳转文本 */
    @SerializedName("redirect_text")
    val redirectText :String? = null,
    /** 消息id  */
    @SerializedName("message_id")
    val messageId :String? = null,
    /** 消息发送用户名称 */
    @SerializedName("nickname")
    val nickName :String? = null,
    /** 用户头像 */
    @SerializedName("avatar_url")
    val avatarUrl :String? = null,
    /** 跳转数据 */
    @SerializedName("redirect_data")
    val redirectData :String? = null,
    /** 发送消息时间 */
    @SerializedName("publish_time")
    val publishTime :String? = null,
    /** 跳转类型 */
    @SerializedName("redirect_type")
    val redirectType :String? = null,
    /** 回复内容 */
    @SerializedName("reply_comment")
    val replyComment :String? = null,
    /** 回复人昵称 */
    @SerializedName("reply_nickname")
    val replayName :String? = null,
    /** 消息内容 */
    @SerializedName("content")
    val content :String? = null,
    /** 主评论内容 */
    @SerializedName("main_comment")
    val mainComment :String? = null,
    /** 主评论id */
    @SerializedName("main_comment_id")
    val mainCommentId :String? = null,
    /** 评论对象id */
    @SerializedName("comment_object_id")
    val commentObjectId :String? = null,
    /** 评论对象类型 */
    @SerializedName("comment_object_type")
    val commentObjectType :String? = null,
    /** 我的评论内容 */
    @SerializedName("replied_comment")
    val repliedComment :String? = null,
    /** 消息状态 */
    @SerializedName("status")
    val status:String? = null,
    /** 分类名称 */
    @SerializedName("category_name")
    val categoryName :String? = null
)
