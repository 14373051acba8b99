/*
 * One game entry with a name, icon URL and id, all nullable.
 */
package com.torlavio.youxitang.gaminglibrary.beans

data class GameListItem(val game_name: String? = null,
                        val game_icon_url: String? = null,
                        val id: String? = null)
