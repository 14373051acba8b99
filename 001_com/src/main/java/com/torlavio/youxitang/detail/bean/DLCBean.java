/*
 * Holds one DLC entry of a game and exposes it through SteamListBeans, whose methods each return
 * one of the snake_case fields below or a fixed value. Every field is a String or an int, so the
 * object as a whole can go through Java serialization.
 */
package com.torlavio.youxitang.detail.bean;

import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;

import java.io.Serializable;

/**
 * 游戏详情 游戏的DLC列表item
 */

public class DLCBean implements SteamListBeans, Serializable {

    private String game_id;

    private String game_icon_url;

    private String game_name;

    private String final_price;

    /**
     * Plain int, so it reads 0 when never set, and getDiscount returns it unchanged.
     */
    private int discount;

    private String discount_end_time;

    private String pc_platform;

    /**
     * Only read here, through getLowestPrice; nothing in this class assigns it.
     */
    private String lowest_price;

    private String game_score;

    private String game_price;

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getGame_icon_url() {
        return game_icon_url;
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getPc_platform() {
        return pc_platform;
    }

    public void setPc_platform(String pc_platform) {
        this.pc_platform = pc_platform;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getGame_price() {
        return game_price;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    @Override
    public String getGameName() {
        return game_name;
    }

    @Override
    public String getPlatforms() {
        return pc_platform;
    }

    @Override
    public String getRatting() {
        return game_score;
    }

    @Override
    public String getImageUrl() {
        return game_icon_url;
    }

    /**
     * Old price maps to game_price, while getNewPrice maps to final_price.
     */
    @Override
    public String getOldPrice() {
        return game_price;
    }

    @Override
    public String getNewPrice() {
        return final_price;
    }

    @Override
    public String getObjectId() {
        return game_id;
    }

    /**
     * Always the empty string, as is getSpecialRibbon, since no field backs either value.
     */
    @Override
    public String getTime() {
        return "";
    }

    @Override
    public String getLowestPrice() {
        return lowest_price;
    }

    @Override
    public String getSpecialRibbon() {
        return "";
    }

    /**
     * Always returns null, unlike the empty strings above, so code that reads this through the
     * interface must check for null first.
     */
    @Override
    public String getHighestDiscount() {
        return null;
    }

    @Override
    public String getDiscountEndTime() {
        return discount_end_time;
    }

    @Override
    public int getDiscount() {
        return discount;
    }
}
