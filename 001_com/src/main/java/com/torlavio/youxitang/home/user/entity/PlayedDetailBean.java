/*
 * Holds a list of played games in data, where each DataBean gives the entry id, game id, name,
 * icon, score, comment count and whether the user has rated the game. There are only getters and
 * setters.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class PlayedDetailBean extends BaseBean {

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
        /**
         * A String, kept separate from is_user_rated; nothing here ties one to the other.
         */
        private String score;
        /**
         * Because the field itself starts with is_, the generated accessor is isIs_user_rated. It
         * is false when never set.
         */
        private boolean is_user_rated;
        private String game_name;
        private String game_icon_url;
        private int comment_count;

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

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public boolean isIs_user_rated() {
            return is_user_rated;
        }

        public void setIs_user_rated(boolean is_user_rated) {
            this.is_user_rated = is_user_rated;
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

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }
    }
}
