/*
 * Gson fills this vote summary from JSON; the is_vote flag and the two counts stay strings, and
 * both lists may be null.
 */
package com.torlavio.youxitang.community.beans

import com.google.gson.annotations.SerializedName

data class CommunityVoteBean(
    @SerializedName("is_vote")
    val isVote: String? = null,

    @SerializedName("need_num")
    val needNum: String? = null,

    @SerializedName("vote_num")
    val voteNum: String? = null,

    @SerializedName("avatar_list")
    val avatarList: List<String>? = null,

    @SerializedName("user_list")
    val userList: List<String>? = null,
)
