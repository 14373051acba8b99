/*
 * Holds the share content that a ShareCallback builds for a platform. ShareManager.onItemClick2
 * copies each field into ShareSDK's ShareParams.
 */
package com.evvenix.share.entity;

/**
 * What to share: shareType 4 is a web page with its title, text, image and link, 2 an image (data).
 */
public class ShareContent {

    /**
     * Passed unchanged to ShareParams.setShareType.
     */
    private int shareType;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    /**
     * Goes to ShareParams.setTitleUrl, apart from url, which goes to setUrl.
     */
    private String titleUrl;
    /**
     * This is the image itself, given to setImageData, for the image share type. imageUrl is used
     * when sharing a web page.
     */
    private android.graphics.Bitmap data;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public android.graphics.Bitmap getData() {
        return data;
    }

    public void setData(android.graphics.Bitmap data) {
        this.data = data;
    }
}
