/*
 * Holds an is_success flag that defaults to false and an optional id.
 */
package com.torlavio.youxitang.community.beans

data class PublishPostBean(
    val is_success: Boolean = false,
    val id: String? = null
)
