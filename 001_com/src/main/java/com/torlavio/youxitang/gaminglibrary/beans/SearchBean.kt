/*
 * Carries one game record from a search result, mapped from the annotated JSON keys, and exposes
 * it through both interfaces it implements. Most interface members are computed getters that
 * rename or adapt the raw fields, so changing a constructor field changes what both interfaces
 * see.
 */
package com.torlavio.youxitang.gaminglibrary.beans

import com.google.gson.annotations.SerializedName

/**
 * Only gameName and discount are declared non-nullable; every other field accepts null.
 */
data class SearchBean(@SerializedName("game_price") val gamePrice: String?,
                      @SerializedName("release_date") val publishTime: String?,
                      @SerializedName("game_name") override val gameName: String,
                      @SerializedName("game_score") val score: String?,
                      @SerializedName("pc_platform") val pcPlatform: String? = null,
                      @SerializedName("discount") override val discount: Int,
                      @SerializedName("game_icon_url") val gameIconUrl: String? = null,
                      @SerializedName("final_price") val `final`: String? = null,
                      @SerializedName("attribute_tags") val attributeTags: List<AttributeTags>? = null,
                      @SerializedName("id") val id: String? = null,
                      @SerializedName("game_id") val gameId: String? = null,
                      @SerializedName("discount_end_time") override val discountEndTime: String? = null,
                      @SerializedName("lowest_price") override val lowestPrice: String ? = null,
                      @SerializedName("special_ribbon") override val specialRibbon: String? = null,
                      @SerializedName("highest_discount") override val highestDiscount: String? = null) : MoreMobileGameBean, SteamListBeans{
    /**
     * A null icon URL or id becomes an empty string here, so imageUrl and objectId always return a
     * non-null String.
     */
    override val imageUrl: String
        get() = gameIconUrl.orEmpty()
    /**
     * newPrice reads final_price, and oldPrice below reads game_price.
     */
    override val newPrice: String?
        get() = `final`
    override val objectId: String
        get() = id.orEmpty()
    override val oldPrice: String?
        get() = gamePrice
    override val platforms: String?
        get() = pcPlatform
    override val ratting: String?
        get() = score
    // Parsed JSON lists may hold null entries
    override val tags: List<String?>?
        get() = attributeTags?.map { it?.name }
    /**
     * A missing release_date gives an empty string rather than null.
     */
    override val time: String
        get() = publishTime.orEmpty()

}
