/*
 * Gson maps the "tools.list" answer here, with code and message from BaseBean and the tools in
 * data.
 */
package com.torlavio.youxitang.download;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

/**
 * The answer of "tools.list": the tools offered for download.
 */
public class ToolsListBean extends BaseBean {

    /**
     * Gson leaves this null when the answer has no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One tool. The strings are kept as the server sent them, and any missing one is null.
     */
    public static class DataBean {
        private String name;
        private String desc;
        private String icon_url;
        private String download_url;
        private String package_name;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getPackage_name() {
            return package_name;
        }
    }
}
