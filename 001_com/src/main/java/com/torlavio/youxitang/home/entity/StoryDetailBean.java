package com.torlavio.youxitang.home.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

/**
 * A page of the user's journey: what the user did with which game, newest first.
 */
public class StoryDetailBean extends BaseBean {

    /** The server's time, in seconds. */
    private String server_time;
    private List<DataBean> data;

    public String getServer_time() {
        return server_time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /** 1 download, 2 favourite, 3 comment, 4 reservation. */
        private int journey_type;
        /** In seconds. */
        private long create_time;
        private String description;
        private String record_name;
        private String record_icon_url;
        /** The game's id. */
        private String record_id;
        /** Client side: 1 for a year header row. */
        private int itemType;
        /** Client side: the year a header row shows. */
        private String showTime;

        public String getId() {
            return id;
        }

        public int getJourney_type() {
            return journey_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public String getRecord_name() {
            return record_name;
        }

        public String getRecord_icon_url() {
            return record_icon_url;
        }

        public String getRecord_id() {
            return record_id;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }
    }
}
