/*
 * Groups the two parts of an evaluation, game_info as an EvaluateDetailBean and user_comment as an
 * EvaluateUserBean; each stays null until its setter runs.
 */
package com.torlavio.youxitang.detail.bean;

public class EvaluateTypeBean {

    private EvaluateDetailBean game_info;
    private EvaluateUserBean user_comment;

    public EvaluateDetailBean getGame_info() {
        return game_info;
    }

    public void setGame_info(EvaluateDetailBean game_info) {
        this.game_info = game_info;
    }

    public EvaluateUserBean getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(EvaluateUserBean user_comment) {
        this.user_comment = user_comment;
    }

}
