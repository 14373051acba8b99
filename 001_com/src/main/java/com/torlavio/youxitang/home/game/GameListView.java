/*
 * Contract the game list screen implements for GameListPresenter. It has show and hide calls for
 * each panel and state, a countdown setter taking remaining milliseconds, and isActive, which the
 * presenter checks before pushing interest updates.
 */
package com.torlavio.youxitang.home.game;

import com.torlavio.youxitang.home.entity.GameDetailBean;

import java.util.List;

/**
 * 游戏列表
 */
public interface GameListView {
    void showContent();
    void cancelCountdown();
    void showLoading();
    void showDiscoverList(List<GameDetailBean.DataBean.DiscoverListBean> discoverList);
    void showInterestList(List<GameDetailBean.DataBean.InterestListBean> interestList);
    void showLikedList(List<GameDetailBean.DataBean.InterestListBean> likedList);
    void showEmptyInterests();
    void showEmptyLiked();
    void showEmptyState();
    void showError();
    void hideStatus();
    void hideContent();
    void promptLogin();
    void showNoNetwork();
    /**
     * Takes remaining milliseconds, which can be zero or negative when the wait has already
     * passed.
     */
    void showCountdown(long value);
    boolean isActive();
}
