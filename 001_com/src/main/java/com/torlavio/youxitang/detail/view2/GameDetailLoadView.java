/*
 * Three-state contract for one game's detail: loading, an error with code and message, or the
 * loaded bean.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.GameDetailBean;

public interface GameDetailLoadView {
    void showLoading();
    void showError(int code, String message);
    void showGameDetail(GameDetailBean bean);
}
