/*
 * One entry of a message list: title, content, sender nickname and avatar, unread count, update
 * time as text, and an int type code. It is a plain mutable holder and does not extend BaseBean.
 */
package com.torlavio.youxitang.home.entity;

public class MessageListBean {
    private String title;
    private String content;
    /**
     * Read and written through getNickname and setNickname, so the accessor names do not match
     * this field's name.
     */
    private String nick_name;
    private String avatar_url;
    /**
     * Both ints default to 0 when never set.
     */
    private int unread_count;
    private String update_time;
    private int message_type;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }
}
