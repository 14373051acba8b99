/*
 * Read-only game fields that MoreGameAdapter binds into each row, tags included.
 */
package com.torlavio.youxitang.gaminglibrary.beans

interface MoreMobileGameBean {
    val imageUrl: String?

    val gameName: String?

    val objectId: String?

    val ratting: String?

    val tags: List<String?>?
}
