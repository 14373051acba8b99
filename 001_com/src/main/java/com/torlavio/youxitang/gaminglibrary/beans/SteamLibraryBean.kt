/*
 * Holds one game entry parsed by Gson and exposes its snake_case fields under the property names
 * declared by SteamListBeans. Most fields take their JSON keys from their own names. The four
 * discount fields carry explicit keys and override interface members directly.
 */
package com.torlavio.youxitang.gaminglibrary.beans

import com.google.gson.annotations.SerializedName

data class SteamLibraryBean(
        val game_price: String?,
        val game_name: String? = null,
        val pc_platform: String? = null,
        val game_icon_url: String? = null,
        val final_price: String? = null,
        val game_score: String?,
        override val discount: Int = 0,
        val id: String? = null,
        val release_date: String?,
        @SerializedName("discount_end_time") override val discountEndTime: String? = null,
        @SerializedName("lowest_price") override val lowestPrice: String? = null,
        @SerializedName("special_ribbon") override val specialRibbon: String? = null,
        @SerializedName("highest_discount") override val highestDiscount: String? = null
) : SteamListBeans {
    override val gameName: String?
        get() = game_name
    override val platforms: String?
        get() = pc_platform
    override val ratting: String?
        get() = game_score
    override val oldPrice: String?
        get() = game_price
    override val newPrice: String?
        get() = final_price
    /**
     * Unlike the other getters, time and objectId never return null: a missing release_date or id
     * becomes an empty string.
     */
    override val time: String
        get() = release_date ?: ""
    override val imageUrl: String?
        get() = game_icon_url
    override val objectId: String
        get() = id ?: ""
}
