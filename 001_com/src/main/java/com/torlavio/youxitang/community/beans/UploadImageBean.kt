/*
 * Holds the details of one uploaded image that Gson reads from JSON, with each SerializedName
 * mapping a snake_case key onto a property.
 */
package com.torlavio.youxitang.community.beans

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null.
 */
data class UploadImageBean(
        @SerializedName("file_path")
        val filePath: String? = null,
        @SerializedName("file_ext")
        val fileExt: String? = null,
        @SerializedName("image_height")
        val imageHeight: Int? = null,
        @SerializedName("file_md5")
        val fileMd5: String? = null,
        @SerializedName("file_name")
        val fileName: String? = null,
        @SerializedName("attachment_id")
        val attachmentId: String? = null,
        @SerializedName("access_urls")
        val accessUrls: AccessUrls? = null,
        @SerializedName("image_width")
        val imageWidth: Int? = null,
        @SerializedName("file_size")
        val fileSize: Int? = null
)
