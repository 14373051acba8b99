/*
 * Gson reads id and is_success here, and keeps is_success as a nullable string rather than a
 * Boolean.
 */
package com.torlavio.youxitang.community.beans

import com.google.gson.annotations.SerializedName

data class SendMessageBean(

	@SerializedName("id")
	val id: String? = null,

	@SerializedName("is_success")
	val isSuccess: String? = null
)
