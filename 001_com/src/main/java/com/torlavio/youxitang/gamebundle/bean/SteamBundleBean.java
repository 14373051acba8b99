/*
 * Plain holder for one bundle summary: its icon, name, id, creation and release times, prices, and
 * discount with its end time. It implements Serializable, and that works for the whole object
 * because every field is a String or an int. Each getter and setter passes its value straight
 * through with no checks or conversions.
 */
package com.torlavio.youxitang.gamebundle.bean;

import java.io.Serializable;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gamebundle.bean
 */

public class SteamBundleBean implements Serializable {

    private String bundle_icon_url;
    private String create_time;
    /**
     * The only numeric field; it is 0 until set, while every other field is null until its setter
     * runs.
     */
    private int discount;
    private String discount_end_time;
    /**
     * Prices and times are plain strings with no parsing, so their format is whatever was set.
     */
    private String final_price;
    /**
     * The id is a String too, so matching bundles by id needs equals rather than ==.
     */
    private String id;
    private String name;
    private String original_price;
    private String release_date;
    private String total_price;

    public String getBundle_icon_url() {
        return bundle_icon_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDiscount() {
        return discount;
    }

    public String getDiscount_end_time() {
        return discount_end_time;
    }

    public String getFinal_price() {
        return final_price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getRelease_date() {
        return release_date;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setBundle_icon_url(String bundle_icon_url) {
        this.bundle_icon_url = bundle_icon_url;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDiscount_end_time(String discount_end_time) {
        this.discount_end_time = discount_end_time;
    }

    public void setFinal_price(String final_price) {
        this.final_price = final_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
