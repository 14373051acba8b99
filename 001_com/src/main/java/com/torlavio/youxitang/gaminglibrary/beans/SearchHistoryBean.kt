/*
 * Wraps a list of past search strings; the list itself is non-null.
 */
package com.torlavio.youxitang.gaminglibrary.beans

data class SearchHistoryBean(val list : List<String>)
