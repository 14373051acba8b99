/*
 * Pairs one CommentInfoBean with the CommentGameBean it belongs to; either reference may be null
 * until set.
 */
package com.torlavio.youxitang.detail.bean;

public class CommentInfoTypeBean {

    private CommentInfoBean comment;
    private CommentGameBean game_info;

    public CommentInfoBean getComment() {
        return comment;
    }

    public CommentGameBean getGame_info() {
        return game_info;
    }

    public void setComment(CommentInfoBean comment) {
        this.comment = comment;
    }

    public void setGame_info(CommentGameBean game_info) {
        this.game_info = game_info;
    }
}
