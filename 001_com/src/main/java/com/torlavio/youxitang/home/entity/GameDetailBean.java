/*
 * Data holder for one page of game recommendations, built on BaseBean with a single nested
 * payload. The payload carries two lists: discover items with full display details (prices, score,
 * media, tags, reasons) and lighter interest items (icon, name, id only). It also carries a long
 * wait_time and an int page number. Every class here is plain getters and setters with no
 * validation or logic. Setters store the given references as they are, so a list passed in is
 * shared with the caller and not copied.
 */
package com.torlavio.youxitang.home.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class GameDetailBean extends BaseBean{
    /**
     * Null until setData runs or something fills the field, so readers must handle a missing
     * payload.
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
         * Both lists default to null rather than empty, so a payload without them gives null from
         * the getters.
         */
        private List<DiscoverListBean> discover_list;
        private List<InterestListBean> interest_list;
        private long wait_time;
        /**
         * Defaults to 0 when never set.
         */
        private int page;

        public List<DiscoverListBean> getDiscover_list() {
            return discover_list;
        }

        /**
         * Keeps the caller's list object itself; later changes to that list show through this
         * bean.
         */
        public void setDiscover_list(List<DiscoverListBean> discover_list) {
            this.discover_list = discover_list;
        }

        public List<InterestListBean> getInterest_list() {
            return interest_list;
        }

        public void setInterest_list(List<InterestListBean> interest_list) {
            this.interest_list = interest_list;
        }

        public long getWait_time() {
            return wait_time;
        }

        public void setWait_time(long wait_time) {
            this.wait_time = wait_time;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Full display record for one discovered game. Only discount is numeric; prices and score
         * are strings, so any arithmetic or comparison on them needs parsing first.
         */
        public static class DiscoverListBean {
            private int discount;
            private String final_price;
            private String game_icon_url;
            private String game_image_url;
            private String game_name;
            private String game_price;
            private String game_score;
            private String game_video_url;
            private String resource_id;
            private String review_content;
            private String tag;
            private String id;
            /**
             * Boolean false by default; its accessors are isPlace() and setPlace(), so the
             * bean-style property name is "place" and not "isPlace".
             */
            private boolean isPlace;
            /**
             * The three string lists stay null until set, so loops over them need a null check.
             */
            private List<String> gallery;
            private List<String> push_reason;
            private List<String> tag_list;

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public String getFinal_price() {
                return final_price;
            }

            public void setFinal_price(String final_price) {
                this.final_price = final_price;
            }

            public String getGame_icon_url() {
                return game_icon_url;
            }

            public void setGame_icon_url(String game_icon_url) {
                this.game_icon_url = game_icon_url;
            }

            public String getGame_image_url() {
                return game_image_url;
            }

            public void setGame_image_url(String game_image_url) {
                this.game_image_url = game_image_url;
            }

            public String getGame_name() {
                return game_name;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public String getGame_price() {
                return game_price;
            }

            public void setGame_price(String game_price) {
                this.game_price = game_price;
            }

            public String getGame_score() {
                return game_score;
            }

            public void setGame_score(String game_score) {
                this.game_score = game_score;
            }

            public String getGame_video_url() {
                return game_video_url;
            }

            public void setGame_video_url(String game_video_url) {
                this.game_video_url = game_video_url;
            }

            public String getResource_id() {
                return resource_id;
            }

            public void setResource_id(String resource_id) {
                this.resource_id = resource_id;
            }

            public String getReview_content() {
                return review_content;
            }

            public void setReview_content(String review_content) {
                this.review_content = review_content;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public boolean isPlace() {
                return isPlace;
            }

            public void setPlace(boolean place) {
                isPlace = place;
            }

            public List<String> getGallery() {
                return gallery;
            }

            public void setGallery(List<String> gallery) {
                this.gallery = gallery;
            }

            public List<String> getPush_reason() {
                return push_reason;
            }

            public void setPush_reason(List<String> push_reason) {
                this.push_reason = push_reason;
            }

            public List<String> getTag_list() {
                return tag_list;
            }

            public void setTag_list(List<String> tag_list) {
                this.tag_list = tag_list;
            }
        }

        /**
         * Slim game entry that shares the icon, name and id fields of DiscoverListBean but nothing
         * else.
         */
        public static class InterestListBean {
            private String game_icon_url;
            private String game_name;
            private String id;

            public String getGame_icon_url() {
                return game_icon_url;
            }

            public void setGame_icon_url(String game_icon_url) {
                this.game_icon_url = game_icon_url;
            }

            public String getGame_name() {
                return game_name;
            }

            public void setGame_name(String game_name) {
                this.game_name = game_name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
