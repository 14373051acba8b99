/*
 * Holds a list of comments together with a total count. data wraps comment_num and the comments
 * list, and each CommentsBean carries the comment text, its counters and prices, and the game or
 * object it belongs to. comment_num is a separate field, and nothing here keeps it equal to
 * comments.size(). All members are plain getters and setters with no checks or derived values.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class MyCommentDetailList extends BaseBean {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A long, while like_count below is an int; it defaults to 0 when never set.
         */
        private long comment_num;
        /**
         * Null when never set; there is no empty-list default, so iterate only after a null check.
         */
        private List<CommentsBean> comments;

        public long getComment_num() {
            return comment_num;
        }

        public void setComment_num(long comment_num) {
            this.comment_num = comment_num;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * The ids (id, parent_id, user_id, object_id and game_id) are Strings, so compare them
         * with equals rather than ==.
         */
        public static class CommentsBean {

            private String id;
            /**
             * A long counter, so it can exceed the int range used by like_count.
             */
            private long sub_comment_count;
            /**
             * discount is an int, while game_price and final_price are Strings; nothing here
             * computes final_price from the other two.
             */
            private int discount;
            private String content;
            /**
             * A plain int with no named constants in this class; 0 when never set.
             */
            private int object_type;
            private int like_count;
            private String icon_url;
            private String game_price;
            private String final_price;
            private String name;
            private String create_time;
            /**
             * A String, unlike the int fields object_type and game_platform.
             */
            private String status;
            private int game_platform;
            private String parent_id;
            private String user_id;
            private String object_image_url;
            private String object_id;
            /**
             * An int rather than a boolean, 0 when never set; toggling it is left to callers
             * through setIs_liked.
             */
            private int is_liked;
            private String game_id;
            /**
             * game_score and score are two separate Strings; nothing in this class ties one to the
             * other.
             */
            private String game_score;
            private String score;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getSub_comment_count() {
                return sub_comment_count;
            }

            public void setSub_comment_count(long sub_comment_count) {
                this.sub_comment_count = sub_comment_count;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getObject_type() {
                return object_type;
            }

            public void setObject_type(int object_type) {
                this.object_type = object_type;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public String getIcon_url() {
                return icon_url;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public String getGame_price() {
                return game_price;
            }

            public void setGame_price(String game_price) {
                this.game_price = game_price;
            }

            public String getFinal_price() {
                return final_price;
            }

            public void setFinal_price(String final_price) {
                this.final_price = final_price;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getGame_platform() {
                return game_platform;
            }

            public void setGame_platform(int game_platform) {
                this.game_platform = game_platform;
            }

            public String getParent_id() {
                return parent_id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getObject_image_url() {
                return object_image_url;
            }

            public void setObject_image_url(String object_image_url) {
                this.object_image_url = object_image_url;
            }

            public String getObject_id() {
                return object_id;
            }

            public void setObject_id(String object_id) {
                this.object_id = object_id;
            }

            public int getIs_liked() {
                return is_liked;
            }

            public void setIs_liked(int is_liked) {
                this.is_liked = is_liked;
            }

            public String getGame_id() {
                return game_id;
            }

            public void setGame_id(String game_id) {
                this.game_id = game_id;
            }

            public String getGame_score() {
                return game_score;
            }

            public void setGame_score(String game_score) {
                this.game_score = game_score;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
}
