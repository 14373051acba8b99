/*
 * Bundles a path, an ImageName and an isImage flag in one immutable record.
 */
package com.torlavio.youxitang.community.beans

data class ChoiceImageBean(
    val imagePath: String,
    val ImageName: String,
    val isImage: Boolean
)
