package com.torlavio.youxitang.detail.bean;

/**
 * The current user's own review of a game; status "1" means it can be opened as a comment.
 */
public class EvaluateUserBean {

    private String id;
    private String score;
    private String content;
    private String avatar_small;
    private String nickname;
    private String status;

    public String getId() {
        return id;
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }
}
