/*
 * A filter tag whose mutable isSelect flag tracks its selection in place.
 */
package com.torlavio.youxitang.gaminglibrary.beans

data class FilterTagBean(val id: String, val name: String, var isSelect: Boolean = false)
