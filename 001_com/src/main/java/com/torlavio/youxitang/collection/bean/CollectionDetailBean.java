/*
 * Holds one collection's detail as two parts: its header info as a GameCollectionBean and its
 * games as a list of GameListDetailBean.Data. Being Serializable, it can be passed in an Intent or
 * Bundle if the nested types serialize too.
 */
package com.torlavio.youxitang.collection.bean;

import com.torlavio.youxitang.game.bean.GameListDetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏专辑明细
 *
 */
public class CollectionDetailBean implements Serializable {
    /**
     * 专辑信息
     */
    private GameCollectionBean game_collection;
    /**
     * Games in the collection; no list is created by default, so this stays null until set.
     */
    private List<GameListDetailBean.Data> game_list;

    public GameCollectionBean getGame_collection() {
        return game_collection;
    }

    public List<GameListDetailBean.Data> getGame_list() {
        return game_list;
    }

    public void setGame_collection(GameCollectionBean game_collection) {
        this.game_collection = game_collection;
    }

    public void setGame_list(List<GameListDetailBean.Data> game_list) {
        this.game_list = game_list;
    }
}
