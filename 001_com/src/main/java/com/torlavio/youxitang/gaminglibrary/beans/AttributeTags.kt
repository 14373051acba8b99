/*
 * Holds one attribute tag's name and id, mapped from the annotated JSON keys; both are nullable.
 */
package com.torlavio.youxitang.gaminglibrary.beans

import com.google.gson.annotations.SerializedName

data class AttributeTags (
        @SerializedName("name") val name: String? = null,
        @SerializedName("id") val id: String? = null
)
