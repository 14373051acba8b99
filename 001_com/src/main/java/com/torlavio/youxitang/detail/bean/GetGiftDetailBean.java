/*
 * Holds the result of claiming a gift: its id, the valid card count, a code, the giftbox id and a
 * success flag.
 */
package com.torlavio.youxitang.detail.bean;

/**
 * 领取礼包后的返回值信息
 */
public class GetGiftDetailBean {
    private String id;
    /**
     * Kept as a string, as in GiftDetailBean, so a numeric count needs parsing.
     */
    private String valid_giftcard_count;

    private String code;
    private String giftbox_id;
    /**
     * Text, not a boolean, so callers have to compare its string value.
     */
    private String is_success;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValid_giftcard_count() {
        return valid_giftcard_count;
    }

    public void setValid_giftcard_count(String valid_giftcard_count) {
        this.valid_giftcard_count = valid_giftcard_count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGiftbox_id() {
        return giftbox_id;
    }

    public void setGiftbox_id(String giftbox_id) {
        this.giftbox_id = giftbox_id;
    }

    public String getIs_success() {
        return is_success;
    }

    public void setIs_success(String is_success) {
        this.is_success = is_success;
    }
}
