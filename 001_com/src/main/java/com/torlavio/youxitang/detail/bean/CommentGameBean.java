/*
 * Holds the game shown alongside a comment: title, cover and icon images, id, price, discount,
 * name and score, all kept as Strings with plain accessors.
 */
package com.torlavio.youxitang.detail.bean;

public class CommentGameBean {

    /**
     * title is separate from game_name; both are kept and nothing here derives one from the other.
     */
    private String title;
    private String cover_image;
    private String id;
    /**
     * Price, discount and score are text, not numbers, so any arithmetic or formatting needs
     * parsing by the caller, who must also cope with null when a value was never set.
     */
    private String game_price;
    private String discount;
    private String game_icon_url;
    private String game_name;
    private String game_score;

    public String getCover_image() {
        return cover_image;
    }

    public String getDiscount() {
        return discount;
    }

    public String getGame_icon_url() {
        return game_icon_url;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_price() {
        return game_price;
    }

    public String getGame_score() {
        return game_score;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
