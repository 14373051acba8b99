/*
 * Reads the user centre's two counts from a nested data object. Both are plain ints, so a count
 * the answer does not set stays 0.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * The user centre's counts: games rated and likes obtained.
 */
public class MyGameInfo extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int rated_games_count;
        private int like_obtained_count;

        public int getRated_games_count() {
            return rated_games_count;
        }

        public int getLike_obtained_count() {
            return like_obtained_count;
        }
    }
}
