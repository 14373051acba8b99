/*
 * Holds one entry of the developer_games or related_games list: id, icon, name, an int discount
 * and two prices kept as strings.
 */
package com.torlavio.youxitang.detail.bean;

public class GameRelationBean {
    /**
     * Named id here, while DLCBean calls its game identifier game_id.
     */
    private String id;
    private String game_icon_url;
    private String game_name;
    private int discount;
    private String final_price;
    private String game_price;


    /**
     * An int that reads 0 if never set; the prices are strings, so no discount arithmetic happens
     * in this class.
     */
    public int getDiscount() {
        return discount;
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

    public String getGame_price() {
        return game_price;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

}
