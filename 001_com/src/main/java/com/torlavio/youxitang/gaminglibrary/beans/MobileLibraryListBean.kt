/*
 * Groups GameListItem entries under one category name and id; the list and both fields may be
 * null.
 */
package com.torlavio.youxitang.gaminglibrary.beans

data class MobileLibraryListBean(val category_name: String? = null,
                                 val game_list: List<GameListItem>? = null,
                                 val category_id: String? = null
)
