package com.torlavio.youxitang.gaminglibrary.beans

import com.google.b.a.c_2

/**
 * Both fields default to null, so a no-argument instance can be built.
 */
data class AttributeTags (
        @c_2(a = "name") val name: String? = null,
        @c_2(a = "id") val id: String? = null
)
