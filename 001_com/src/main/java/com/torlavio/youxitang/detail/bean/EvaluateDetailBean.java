/*
 * Holds the game part of an evaluation: name, icon, overall score, comment count and five numbered
 * score fields, all kept as strings.
 */
package com.torlavio.youxitang.detail.bean;

/**
 * 游戏测评的具体信息
 */
public class EvaluateDetailBean {
    /**
     * Every field is a String, so counts and scores need parsing before any arithmetic, and any
     * field that was never set reads null.
     */
    private String comment_count;
    private String game_icon;
    private String game_name;
    private String game_score;
    /**
     * score_1 to score_5 are five separate fields with their own accessors, not an array, so code
     * that loops over them has to name each one.
     */
    private String score_1;
    private String score_2;
    private String score_3;
    private String score_4;
    private String score_5;

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public void setGame_icon(String game_icon) {
        this.game_icon = game_icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getScore_1() {
        return score_1;
    }

    public void setScore_1(String score_1) {
        this.score_1 = score_1;
    }

    public String getScore_2() {
        return score_2;
    }

    public void setScore_2(String score_2) {
        this.score_2 = score_2;
    }

    public String getScore_3() {
        return score_3;
    }

    public void setScore_3(String score_3) {
        this.score_3 = score_3;
    }

    public String getScore_4() {
        return score_4;
    }

    public void setScore_4(String score_4) {
        this.score_4 = score_4;
    }

    public String getScore_5() {
        return score_5;
    }

    public void setScore_5(String score_5) {
        this.score_5 = score_5;
    }
}
