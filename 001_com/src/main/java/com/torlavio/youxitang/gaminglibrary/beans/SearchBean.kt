package com.torlavio.youxitang.gaminglibrary.beans

import com.google.b.a.c_2

/**
 * gameName and discount are the only non-null inputs without defaults; everything else may be
 * null.
 */
data class SearchBean(@c_2(a = "game_price") val gamePrice: String?,
                      @c_2(a = "release_date") val publishTime: String?,
                      @c_2(a = "game_name") override val gameName: String,
                      @c_2(a = "game_score") val score: String?,
                      @c_2(a = "pc_platform") val pcPlatform: String? = null,
                      @c_2(a = "discount") override val discount: Int,
                      @c_2(a = "game_icon_url") val gameIconUrl: String? = null,
                      @c_2(a = "final_price") val `final`: String? = null,
                      @c_2(a = "attribute_tags") val attributeTags: List<AttributeTags>? = null,
                      @c_2(a = "id") val id: String? = null,
                      @c_2(a = "game_id") val gameId: String? = null,
                      @c_2(a = "discount_end_time") override val discountEndTime: String? = null,
                      @c_2(a = "lowest_price") override val lowestPrice: String ? = null,
                      @c_2(a = "special_ribbon") override val specialRibbon: String? = null,
                      @c_2(a = "highest_discount") override val highestDiscount: String? = null) : MoreMobileGameBean, SteamListBeans{
    /**
     * A null gameIconUrl becomes an empty string, so imageUrl is never null.
     */
    override val imageUrl: String
        get() = gameIconUrl.orEmpty()
    /**
     * Price, platform and rating getters pass nullable values through unchanged.
     */
    override val newPrice: String?
        get() = `final`
    /**
     * A null id gives an empty objectId, so several items could share it.
     */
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
     * A missing release date gives an empty string, not null.
     */
    override val time: String
        get() = publishTime.orEmpty()

}
