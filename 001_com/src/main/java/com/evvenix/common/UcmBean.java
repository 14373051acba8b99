/*
 * Holds the response of the dynamic configuration request: an outer wrapper whose data part
 * carries a version string and a map of configuration keys to string values. Gson fills these
 * fields by their names, and UcmManager also writes the data part back to JSON to cache it in
 * preferences.
 */
package com.evvenix.common;

import com.evvenix.base.entity.BaseBean;

import java.util.Map;

public class UcmBean extends BaseBean {

    private UcmDataBean data;

    public UcmDataBean getData() {
        return data;
    }

    public void setData(UcmDataBean data) {
        this.data = data;
    }

    public static class UcmDataBean extends BaseBean {

        private Map<String, String> config;
        private int publish_time;
        private String version;

        public Map<String, String> getConfig() {
            return config;
        }

        public int getPublish_time() {
            return publish_time;
        }

        public String getVersion() {
            return version;
        }

        public void setConfig(Map<String, String> config) {
            this.config = config;
        }

        public void setPublish_time(int publish_time) {
            this.publish_time = publish_time;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
