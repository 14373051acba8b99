/*
 * Declares the read-only values a Steam game list entry offers: picture, name, id, discount,
 * prices, rating, time and ribbon.
 */
package com.torlavio.youxitang.gaminglibrary.beans

/**
 * Only discount is a non-null Int; every other property is a nullable String, so callers must
 * handle null for each.
 */
interface SteamListBeans {

    val imageUrl: String?

    val gameName: String?

    val objectId: String?

    val discount: Int

    val discountEndTime: String?

    val platforms: String?

    val newPrice: String?

    val oldPrice: String?

    val lowestPrice: String?

    val highestDiscount: String?

    val ratting: String?

    val time: String?


    val specialRibbon: String?
}
