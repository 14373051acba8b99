/*
 * Adds a list of Data entries on top of BaseBean, where each entry pairs a game, a collection
 * group and an integer object type. The class only stores these values and returns them.
 */
package com.torlavio.youxitang.game.bean;

import com.evvenix.base.entity.BaseBean;

import java.util.List;

public class GameListDetailBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each Data instance is tied to an enclosing GameListDetailBean.
     */
    public class Data {
        private GameBean game_info;
        private CollectionGroupBean game_collection_group;

        /**
         * Reads as 0 when it was never set.
         */
        private int object_type;

        public GameBean getGame_info() {
            return game_info;
        }

        public void setGame_info(GameBean game_info) {
            this.game_info = game_info;
        }

        public CollectionGroupBean getGame_collection_group() {
            return game_collection_group;
        }

        public void setGame_collection_group(CollectionGroupBean game_collection_group) {
            this.game_collection_group = game_collection_group;
        }

        public int getObject_type() {
            return object_type;
        }

        public void setObject_type(int object_type) {
            this.object_type = object_type;
        }


    }
}
