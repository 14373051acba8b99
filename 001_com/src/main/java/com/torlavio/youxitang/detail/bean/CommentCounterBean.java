/*
 * Wraps comment and like counters for one item as the data payload of a BaseBean response, nested
 * in an inner Data class.
 */
package com.torlavio.youxitang.detail.bean;

import com.evvenix.base.entity.BaseBean;

public class CommentCounterBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance needs an enclosing CommentCounterBean to
     * be created.
     */
    public class Data {

        /**
         * Counts and the liked flag are Strings, so callers must parse them and handle null.
         */
        private String comment_count;
        private String like_count;
        private String is_liked;

        public String getComment_count() {
            return comment_count;
        }

        public String getIs_liked() {
            return is_liked;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public void setIs_liked(String is_liked) {
            this.is_liked = is_liked;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }
    }
}
