/*
 * Response holder for a user's game tag preferences, built on BaseBean. The nested payload has an
 * avatar string and two separate tag lists: liked tags, which carry a weight and a selection flag,
 * and disliked tags, which carry only id and name. The classes are plain field accessors with no
 * logic. The lists are stored by reference and default to null.
 */
package com.torlavio.youxitang.home.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class GameLabelData extends BaseBean {

    /**
     * Null until set, so callers reading tags must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String avatar;
        /**
         * Liked and disliked tags are kept in different element types, so one tag object cannot be
         * moved between the two lists without being converted.
         */
        private List<LikeTagsBean> like_tags;
        private List<DislikeTagsBean> dislike_tags;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public List<LikeTagsBean> getLike_tags() {
            return like_tags;
        }

        public void setLike_tags(List<LikeTagsBean> like_tags) {
            this.like_tags = like_tags;
        }

        public List<DislikeTagsBean> getDislike_tags() {
            return dislike_tags;
        }

        public void setDislike_tags(List<DislikeTagsBean> dislike_tags) {
            this.dislike_tags = dislike_tags;
        }

        public static class LikeTagsBean {
            private String tag_id;
            private String tag_name;
            /**
             * Weight is held as a string, so ranking by it needs parsing.
             */
            private String tag_weight;
            /**
             * Starts false on every new instance; its accessors are isSelect() and setSelect(), so
             * the bean property name is "select".
             */
            private boolean isSelect;

            public String getTag_id() {
                return tag_id;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }

            public String getTag_weight() {
                return tag_weight;
            }

            public void setTag_weight(String tag_weight) {
                this.tag_weight = tag_weight;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        /**
         * Lacks the weight and selection fields of LikeTagsBean.
         */
        public static class DislikeTagsBean {
            private String tag_id;
            private String tag_name;

            public String getTag_id() {
                return tag_id;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }
        }
    }
}
