/*
 * Holds one gift box of the game detail page: its id, name, info text, valid card count, obtain
 * status, exchange methods and offline time.
 */
package com.torlavio.youxitang.detail.bean;

/**
 * 游戏详情的礼包信息
 */
public class GiftDetailBean {

    private String id;
    /**
     * All seven fields are strings and read null when unset, so counts and times need parsing
     * before use.
     */
    private String valid_giftcard_count;
    private String giftbox_name;
    private String giftbox_info;
    /**
     * Raw text; nothing here interprets it, so any state check happens where it is read.
     */
    private String obtain_status;
    private String exchange_methods;
    private String offline_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftbox_name() {
        return giftbox_name;
    }

    public void setGiftbox_name(String giftbox_name) {
        this.giftbox_name = giftbox_name;
    }

    public String getGiftbox_info() {
        return giftbox_info;
    }

    public void setGiftbox_info(String giftbox_info) {
        this.giftbox_info = giftbox_info;
    }

    public String getOffline_time() {
        return offline_time;
    }

    public void setOffline_time(String offline_time) {
        this.offline_time = offline_time;
    }

    public String getValid_giftcard_count() {
        return valid_giftcard_count;
    }

    public void setValid_giftcard_count(String valid_giftcard_count) {
        this.valid_giftcard_count = valid_giftcard_count;
    }

    public String getObtain_status() {
        return obtain_status;
    }

    public void setObtain_status(String obtain_status) {
        this.obtain_status = obtain_status;
    }

    public String getExchange_methods() {
        return exchange_methods;
    }

    public void setExchange_methods(String exchange_methods) {
        this.exchange_methods = exchange_methods;
    }
}
