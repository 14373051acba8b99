/*
 * Delivers a game detail bean with a recommend flag, toggles loading, and reports errors marked as
 * load-more or not.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.GameDetailBean;

public interface GameDetailView {
    void setLoading(boolean state);
    void showError(int code, String message, boolean loadMore);
    void showGameDetail(GameDetailBean bean, boolean isRecommend);
}
