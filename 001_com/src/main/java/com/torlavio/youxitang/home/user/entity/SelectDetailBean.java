/*
 * One page of favourite or reserved games. Besides the server's fields, each DataBean has two
 * flags that only the client sets, select and order, which the list flips when the user drops a
 * favourite or a reservation. The attribute tags of a game come as a list of SelectTagBean, which
 * each hold only a name.
 */
package com.torlavio.youxitang.home.user.entity;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

/**
 * A page of the user's favourite or reserved games.
 */
public class SelectDetailBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** The paging cursor. */
        private String id;
        private String game_id;
        private String game_name;
        private String game_icon_url;
        private List<SelectTagBean> attribute_tags;
        /**
         * Read through is_online(), not a get-style name.
         */
        private boolean is_online;
        private int reservation_type;
        /** Client side: false while the game stays favourited. */
        private boolean select;
        /** Client side: false while the game stays reserved. */
        private boolean order;

        public String getId() {
            return id;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getGame_name() {
            return game_name;
        }

        public String getGame_icon_url() {
            return game_icon_url;
        }

        public List<SelectTagBean> getAttribute_tags() {
            return attribute_tags;
        }

        public boolean is_online() {
            return is_online;
        }

        public int getReservation_type() {
            return reservation_type;
        }

        /**
         * True once the user has taken the game out of favourites.
         */
        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * True once the user has cancelled the game's reservation.
         */
        public boolean isOrder() {
            return order;
        }

        public void setOrder(boolean order) {
            this.order = order;
        }
    }

    /**
     * One of a game's attribute tags, shown by its name.
     */
    public static class SelectTagBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
