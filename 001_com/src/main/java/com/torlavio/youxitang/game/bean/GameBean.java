/*
 * Holds one game's listing data: id, icon, image and video URLs, summary, comment count, prices,
 * discount, score, source, name, status and tags. Each field has a plain getter and setter, and
 * nothing is checked, converted or derived.
 */
package com.torlavio.youxitang.game.bean;

import java.util.List;

public class GameBean {
    private String id;
    private String game_icon_url;
    private String game_image_url;
    private String game_video_url;
    private String game_abstract;
    /**
     * Unlike the String fields, which stay null until set, this count is 0 when it was never set.
     */
    private int comment_count;
    /**
     * Both prices are kept as text, so any arithmetic on them needs the caller to parse them
     * first.
     */
    private String game_price;
    private String final_price;
    /**
     * A whole number, unlike the text prices; it reads as 0 when never set.
     */
    private int discount;
    private String game_score;
    private String game_source;
    private String game_name;
    private String game_status;
    /**
     * Null until set; the getter hands back the stored list itself, so edits made through it
     * change this bean.
     */
    private List<String> game_tags;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGame_icon_url() {
        return game_icon_url;
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public String getGame_image_url() {
        return game_image_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
    }

    public String getGame_video_url() {
        return game_video_url;
    }

    public void setGame_video_url(String game_video_url) {
        this.game_video_url = game_video_url;
    }

    public String getGame_abstract() {
        return game_abstract;
    }

    public void setGame_abstract(String game_abstract) {
        this.game_abstract = game_abstract;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getGame_price() {
        return game_price;
    }

    public void setGame_price(String game_price) {
        this.game_price = game_price;
    }

    public String getFinal_price() {
        return final_price;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getGame_source() {
        return game_source;
    }

    public void setGame_source(String game_source) {
        this.game_source = game_source;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_status() {
        return game_status;
    }

    public void setGame_status(String game_status) {
        this.game_status = game_status;
    }

    public List<String> getGame_tags() {
        return game_tags;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes show
     * up here.
     */
    public void setGame_tags(List<String> game_tags) {
        this.game_tags = game_tags;
    }
}
