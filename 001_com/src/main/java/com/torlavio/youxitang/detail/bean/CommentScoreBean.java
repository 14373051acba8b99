/*
 * Combines one scored comment with details of the rated game: prices, images, names, abstract,
 * recommend text and a list of tags. Every field but tag_list is a String, each with only a plain
 * getter and setter, so absent values read as null.
 */
package com.torlavio.youxitang.detail.bean;

import java.util.List;

public class CommentScoreBean {
    /**
     * discount, game_price and final_price are kept as text, so nothing here checks that
     * final_price matches the price after discount; callers who need numbers must parse each one.
     */
    private String discount;
    private String content;
    private String game_name;
    private String game_price;
    private List<String> tag_list;
    private String avatar_small;
    private String game_icon_url;
    private String nickname;
    private String recommend_text;
    /**
     * score and game_score are separate fields set independently; neither is derived from the
     * other.
     */
    private String score;
    /**
     * original_name sits beside game_name; both are stored as given with no fallback between them.
     */
    private String original_name;
    private String game_image_url;
    private String final_price;
    /**
     * game_abstract and recommend_text are free text kept as given, with no trimming or length
     * limit here.
     */
    private String game_abstract;
    private String game_score;

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getContent() {
        return content;
    }

    public String getDiscount() {
        return discount;
    }

    public String getFinal_price() {
        return final_price;
    }

    public String getGame_abstract() {
        return game_abstract;
    }

    public String getGame_icon_url() {
        return game_icon_url;
    }

    public String getGame_image_url() {
        return game_image_url;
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

    public String getNickname() {
        return nickname;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getRecommend_text() {
        return recommend_text;
    }

    public String getScore() {
        return score;
    }

    /**
     * tag_list may be null or empty; the stored list itself is returned, so edits made through it
     * change this bean.
     */
    public List<String> getTag_list() {
        return tag_list;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public void setGame_abstract(String game_abstract) {
        this.game_abstract = game_abstract;
    }

    public void setGame_icon_url(String game_icon_url) {
        this.game_icon_url = game_icon_url;
    }

    public void setGame_image_url(String game_image_url) {
        this.game_image_url = game_image_url;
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setRecommend_text(String recommend_text) {
        this.recommend_text = recommend_text;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTag_list(List<String> tag_list) {
        this.tag_list = tag_list;
    }

}
