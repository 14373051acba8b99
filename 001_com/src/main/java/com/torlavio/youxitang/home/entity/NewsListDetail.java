/*
 * Response holder for a list of news items, built on BaseBean. Each item carries an id, a list
 * mode, a title, a long publish time, a video length as text, a comment count, a media type
 * string, an int cover type, a pinned flag and image URLs. There is no logic here beyond
 * accessors.
 */
package com.torlavio.youxitang.home.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class NewsListDetail extends BaseBean {

    /**
     * Null until set; callers such as the news list test for null and for empty before using it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String list_mode;
        private String title;
        /**
         * Held as a long, while video_length is kept as a string.
         */
        private long publish_time;
        private String video_length;
        private int comment_count;
        private String media_type;
        private int cover_type;
        /**
         * Exposed through two getters, isIs_top_stuck() and is_top_stuck(), which both return this
         * same field.
         */
        private boolean is_top_stuck;
        /**
         * Null by default and stored by reference when set.
         */
        private List<String> article_image_urls;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getList_mode() {
            return list_mode;
        }

        public void setList_mode(String list_mode) {
            this.list_mode = list_mode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public String getVideo_length() {
            return video_length;
        }

        public void setVideo_length(String video_length) {
            this.video_length = video_length;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String getMedia_type() {
            return media_type;
        }

        public void setMedia_type(String media_type) {
            this.media_type = media_type;
        }

        public int getCover_type() {
            return cover_type;
        }

        public void setCover_type(int cover_type) {
            this.cover_type = cover_type;
        }

        public boolean isIs_top_stuck() {
            return is_top_stuck;
        }

        public void setIs_top_stuck(boolean is_top_stuck) {
            this.is_top_stuck = is_top_stuck;
        }

        public List<String> getArticle_image_urls() {
            return article_image_urls;
        }

        public void setArticle_image_urls(List<String> article_image_urls) {
            this.article_image_urls = article_image_urls;
        }

        public boolean is_top_stuck() {
            return is_top_stuck;
        }
    }
}
