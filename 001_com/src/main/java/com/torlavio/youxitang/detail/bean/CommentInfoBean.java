/*
 * Describes one top-level comment: author, text, score, likes, status and links to its game,
 * parent and replied comment, plus the CommentSecondBean replies under child. Every field except
 * is_spreaded is a String or a list with plain accessors, so unset values read as null.
 */
package com.torlavio.youxitang.detail.bean;

import java.util.List;

public class CommentInfoBean {
    /**
     * is_spreaded is the only boolean here and defaults to false; its reader is named
     * is_spreaded() rather than gaining an is prefix.
     */
    private boolean is_spreaded;
    private String nickname;
    private String avatar_small;
    private String replied_id;
    /**
     * like_count and sub_comment_count are Strings, so they must be parsed before any arithmetic,
     * and null must be handled when they were never set.
     */
    private String like_count;
    private String score;
    /**
     * is_liked is text, not a boolean, so callers compare its string value rather than test it
     * directly.
     */
    private String is_liked;
    private String create_time;
    private String content;
    private String id;
    private String game_id;
    private String user_id;
    private String sub_comment_count;
    private String status;
    private String parent_id;
    /**
     * child holds the reply objects, while sub_comment_count is stored separately; nothing here
     * keeps the two in step, so the list size may differ from the count.
     */
    private List<CommentSecondBean> child;

    public String getAvatar_small() {
        return avatar_small;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean; it is null
     * until setChild is called.
     */
    public List<CommentSecondBean> getChild() {
        return child;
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

    public String getIs_liked() {
        return is_liked;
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

    public String getScore() {
        return score;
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

    public boolean is_spreaded() {
        return is_spreaded;
    }

    public void setAvatar_small(String avatar_small) {
        this.avatar_small = avatar_small;
    }

    public void setChild(List<CommentSecondBean> child) {
        this.child = child;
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

    public void setIs_liked(String is_liked) {
        this.is_liked = is_liked;
    }

    public void setIs_spreaded(boolean is_spreaded) {
        this.is_spreaded = is_spreaded;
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

    public void setScore(String score) {
        this.score = score;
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
