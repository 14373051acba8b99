/*
 * Hooks for a paged list's first load, refresh, load more, retry and empty states.
 */
package com.torlavio.youxitang.detail.view2;

public interface PagerView {
    void onFirstLoad();
    void onRefresh();
    void onLoadMore();
    void onRetry();
    void onEmpty();
}
