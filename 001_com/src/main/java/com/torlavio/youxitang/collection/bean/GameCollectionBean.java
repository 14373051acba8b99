/*
 * Describes one game collection: its id, name, description, share text, the two image URLs and the
 * colours used to draw it. Colours sit both in flat fields (text_color, bg_color) and in the
 * nested Style, which groups colours for separate regions of the collection page. Every member is
 * a plain getter or setter with no checks, so each value stays null until set. Serializable lets
 * an instance travel inside CollectionDetailBean.
 */
package com.torlavio.youxitang.collection.bean;

import java.io.Serializable;

/**
 * 专辑信息
 *
 */
public class GameCollectionBean implements Serializable {
    /**
     * 专辑id
     */
    private String id;
    /**
     * 专辑名字
     */
    private String name;
    /**
     * Collection description, stored and returned unchanged.
     */
    private String desc;
    /**
     * 列表页面专辑封面
     */
    private String cover_image_url;
    /**
     * 专辑内页顶部图片
     */
    private String top_image_url;
    /**
     * 专辑文字颜色
     */
    private String text_color;
    /**
     * 专辑背景色
     */
    private String bg_color;
    /**
     * Returned as stored by getShare_content; no default text is supplied here.
     */
    private String share_content;
    /**
     * Optional grouped colour set; it is null unless set, so callers reading its colours must
     * check it first.
     */
    private Style style;

    public String getBg_color() {
        return bg_color;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShare_content() {
        return share_content;
    }

    public Style getStyle() {
        return style;
    }

    public String getText_color() {
        return text_color;
    }

    public String getTop_image_url() {
        return top_image_url;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public void setTop_image_url(String top_image_url) {
        this.top_image_url = top_image_url;
    }

    /**
     * Four colour strings, one for each region of the collection page, kept apart from the outer
     * class's text_color and bg_color. Like the outer class, it only stores values and checks none
     * of them, and it is Serializable so it travels with its parent.
     */
    public static class Style implements Serializable {
        /**
         * 专辑顶部背景色
         */
        private String background_color;
        /**
         * 专辑内页标题
         */
        private String title_color;
        /**
         * 专辑列表摘要
         */
        private String abstract_color;
        /**
         * 专辑内页底部背景色
         */
        private String bottom_color;

        public String getAbstract_color() {
            return abstract_color;
        }

        public String getBackground_color() {
            return background_color;
        }

        public String getBottom_color() {
            return bottom_color;
        }

        public String getTitle_color() {
            return title_color;
        }

        public void setAbstract_color(String abstract_color) {
            this.abstract_color = abstract_color;
        }

        public void setBackground_color(String background_color) {
            this.background_color = background_color;
        }

        public void setBottom_color(String bottom_color) {
            this.bottom_color = bottom_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }
    }
}
