/*
 * Holds one media item of the kind kept in GameDetailBean's show_case and gallery lists: an id, an
 * image URL with its size, a resource type and a video URL.
 */
package com.torlavio.youxitang.detail.bean;

public class GameBannerBean {
    private String id;
    /**
     * Width and height are strings, so any aspect-ratio calculation needs parsing first, and unset
     * values read null.
     */
    private String image_width;
    private String image_height;
    private String image_url;
    /**
     * Kept as raw text; nothing here ties it to whether image_url or video_url is the one to use.
     */
    private String resource_type;
    private String video_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getResource_type() {
        return resource_type;
    }

    public void setResource_type(String resource_type) {
        this.resource_type = resource_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
