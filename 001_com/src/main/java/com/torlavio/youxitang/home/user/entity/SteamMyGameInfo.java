/*
 * Holds a list of games in data, where each DataBean carries the game's identity, icon, score,
 * price, discount and briefing. It also keeps an isSelect flag on the item itself. Price fields
 * and discount_end_time are Strings and discount is an int; no field is derived from another.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class SteamMyGameInfo extends BaseBean {

    /**
     * Null until setData is called; no empty-list default.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String id;
        private String game_id;
        private String game_name;
        private String game_icon_url;
        private String score;
        private String game_price;
        /**
         * An int next to the String prices; nothing here computes final_price from game_price and
         * discount.
         */
        private int discount;
        private String final_price;
        private String game_briefing;
        /**
         * A String, so any countdown or date comparison needs parsing by the caller.
         */
        private String discount_end_time;
        /**
         * The only field without a snake_case name. It starts false and is changed through
         * setSelect, with isSelect as its getter. The state lives on the item, so any list holding
         * the same DataBean sees the same selection.
         */
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getGame_icon_url() {
            return game_icon_url;
        }

        public void setGame_icon_url(String game_icon_url) {
            this.game_icon_url = game_icon_url;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getGame_price() {
            return game_price;
        }

        public void setGame_price(String game_price) {
            this.game_price = game_price;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public String getFinal_price() {
            return final_price;
        }

        public void setFinal_price(String final_price) {
            this.final_price = final_price;
        }

        public String getGame_briefing() {
            return game_briefing;
        }

        public void setGame_briefing(String game_briefing) {
            this.game_briefing = game_briefing;
        }

        public String getDiscount_end_time() {
            return discount_end_time;
        }

        public void setDiscount_end_time(String discount_end_time) {
            this.discount_end_time = discount_end_time;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
