/*
 * Describes one reply in a comment thread: its own id, author and text, the parent comment it sits
 * under, and the user and comment it answers. All fields are Strings with plain accessors, so
 * unset values read as null, and callers must parse counts and times.
 */
package com.torlavio.youxitang.detail.bean;

public class CommentSecondBean {

    /**
     * parent_id and replied_id are separate links set independently, so a reply can name one
     * parent and a different replied comment.
     */
    private String parent_id;
    private String content;
    /**
     * replied_user_nickname is stored beside replied_user_id, and the two are not checked against
     * each other, so they can disagree if set apart.
     */
    private String replied_user_nickname;
    private String nickname;
    private String replied_id;
    private String avatar_small;
    /**
     * Unlike CommentInfoBean, this class has no child list or liked flag; sub_comment_count is its
     * only hint of nested replies.
     */
    private String sub_comment_count;
    private String id;
    private String replied_user_id;
    private String user_id;
    private String like_count;
    private String create_time;
    private String game_id;
    /**
     * status is a free String; no allowed values are checked here.
     */
    private String status;

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getId() {
        return id;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getNickname() {
        return nickname;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getReplied_id() {
        return replied_id;
    }

    public String getReplied_user_id() {
        return replied_user_id;
    }

    public String getReplied_user_nickname() {
        return replied_user_nickname;
    }

    public String getStatus() {
        return status;
    }

    public String getSub_comment_count() {
        return sub_comment_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setReplied_id(String replied_id) {
        this.replied_id = replied_id;
    }

    public void setReplied_user_id(String replied_user_id) {
        this.replied_user_id = replied_user_id;
    }

    public void setReplied_user_nickname(String replied_user_nickname) {
        this.replied_user_nickname = replied_user_nickname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSub_comment_count(String sub_comment_count) {
        this.sub_comment_count = sub_comment_count;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
