package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

/**
 * The answer to an avatar upload: data.url is the new avatar.
 */
public class BaseObjectBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
