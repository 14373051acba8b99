package com.torlavio.youxitang.gaminglibrary.steam;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gaminglibrary.steam
 */

public enum SortType {
    /**
     * 热门
     */
    POPULAR,
    /**
     * 优惠
     */
    DISCOUNT,
    /**
     * 最新
     */
    NEW,
    /**
     * 排行榜
     */
    RANKING
}
