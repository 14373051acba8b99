package com.torlavio.youxitang.push.entity;

/**
 * Posted on RxBus when unread messages come or go: type "1" is the message tips.
 */
public class TipsData {

    private String type;
    private boolean havaUnread;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHavaUnread() {
        return havaUnread;
    }

    public void setHavaUnread(boolean havaUnread) {
        this.havaUnread = havaUnread;
    }
}
