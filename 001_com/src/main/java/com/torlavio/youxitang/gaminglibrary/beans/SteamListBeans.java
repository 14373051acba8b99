package com.torlavio.youxitang.gaminglibrary.beans;

public interface SteamListBeans {

    String getImageUrl();

    String getGameName();

    String getObjectId();

    /**
     * Discount is the only numeric field here. Prices, highest discount and rating all come as
     * strings.
     */
    int getDiscount();

    String getDiscountEndTime();

    String getPlatforms();

    String getNewPrice();

    String getOldPrice();

    String getLowestPrice();

    String getHighestDiscount();

    String getRatting();

    String getTime();


    String getSpecialRibbon();
}
