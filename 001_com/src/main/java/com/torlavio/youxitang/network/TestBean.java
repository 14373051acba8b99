/*
 * Plain data holder for one entry of the list returned by the test request. It has a getter and
 * setter per field and no other logic.
 */
package com.torlavio.youxitang.network;

public class TestBean {
    /**
     * Field names are kept in snake_case as they stand. Until set, the Strings are null, the
     * counts and time are 0, and the flag is false.
     */
    private String id;
    private String title;
    private String list_mode;
    private boolean is_top_stuck;//是否置顶
    private String article_image_url;
    private int comment_count;
    private long publish_time;

    public String getArticle_image_url() {
        return article_image_url;
    }

    public void setArticle_image_url(String article_image_url) {
        this.article_image_url = article_image_url;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This boolean getter takes the field's own name. It returns false until setIs_top_stuck is
     * called.
     */
    public boolean is_top_stuck() {
        return is_top_stuck;
    }

    public void setIs_top_stuck(boolean is_top_stuck) {
        this.is_top_stuck = is_top_stuck;
    }

    public String getList_mode() {
        return list_mode;
    }

    public void setList_mode(String list_mode) {
        this.list_mode = list_mode;
    }

    /**
     * Returns 0 when no publish time has been set.
     */
    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
