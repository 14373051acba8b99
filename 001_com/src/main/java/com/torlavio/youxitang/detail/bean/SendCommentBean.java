package com.torlavio.youxitang.detail.bean;

/**
 * The result of posting a comment: is_success is "1" when it was posted.
 */
public class SendCommentBean {

    private String is_success;

    public String getIs_success() {
        return is_success;
    }
}
