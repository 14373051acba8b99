/*
 * Holds a named group of collection entries, each entry carrying an id and a cover image URL; the
 * group only stores and returns what it is given, with no checks.
 */
package com.torlavio.youxitang.game.bean;

import java.util.List;

public class CollectionGroupBean {
    private String group_name;
    private List<CollectionBean> collections;
    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Returns the stored list itself, which stays null until setCollections is called.
     */
    public List<CollectionBean> getCollections() {
        return collections;
    }

    public void setCollections(List<CollectionBean> collections) {
        this.collections = collections;
    }


    /**
     * A non-static inner class, so creating an entry needs an enclosing CollectionGroupBean
     * instance.
     */
    public class CollectionBean {
        String id;

        public String getCover_image_url() {
            return cover_image_url;
        }

        public void setCover_image_url(String cover_image_url) {
            this.cover_image_url = cover_image_url;
        }

        String cover_image_url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }


    }
}
