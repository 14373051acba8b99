/*
 * Plain holder for one game bundle's details: its image, names, shop link, prices, discount with
 * its end time, the games it contains as DLCBean items, and its genre labels as GameLabelBean
 * items. Each field is read and written only through its own getter and setter, with no checks or
 * conversions, so values come back exactly as they were set.
 */
package com.torlavio.youxitang.gamebundle.bean;

import com.torlavio.youxitang.detail.bean.DLCBean;
import com.torlavio.youxitang.detail.bean.GameLabelBean;

import java.util.List;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gamebundle.bean
 */

public class GameBundleDetailBean {
    private String bundle_image_url;
    /**
     * Discount is the only numeric field; it is 0 when never set, while every String and List
     * field stays null until its setter is called.
     */
    private int discount;
    private String discount_end_time;
    /**
     * Prices are kept as strings, so any arithmetic or comparison on them needs parsing by the
     * caller.
     */
    private String final_price;
    private String name;
    private String original_name;
    private String original_price;
    private String shop_url;
    private String total_price;
    /**
     * The getter hands back this same list object, so a caller that changes it changes the bean's
     * list.
     */
    private List<DLCBean> game_list;
    private List<GameLabelBean> genres;

    public String getBundle_image_url() {
        return bundle_image_url;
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

    public List<DLCBean> getGame_list() {
        return game_list;
    }

    public List<GameLabelBean> getGenres() {
        return genres;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setBundle_image_url(String bundle_image_url) {
        this.bundle_image_url = bundle_image_url;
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

    public void setGame_list(List<DLCBean> game_list) {
        this.game_list = game_list;
    }

    public void setGenres(List<GameLabelBean> genres) {
        this.genres = genres;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}
