/*
 * Gson fills these three URL strings from the JSON keys small, small_dynamic and orig, leaving
 * null for absent keys.
 */
package com.torlavio.youxitang.community.beans

import com.google.gson.annotations.SerializedName

data class AccessUrls(

	@SerializedName("small")
	val small: String? = null,

	@SerializedName("small_dynamic")
	val smallDynamic: String? = null,

	@SerializedName("orig")
	val orig: String? = null
)
