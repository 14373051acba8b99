/*
 * Gift list contract with separate show and hide loading calls, a list of gift beans, plain
 * messages and a success flag for each named action.
 */
package com.torlavio.youxitang.detail.view2;

import com.torlavio.youxitang.detail.bean.GiftDetailBean;

import java.util.List;

public interface GiftDetailView {

    void showMessage(String msg);
    void onResult(boolean result, String action);
    void showGifts(List<GiftDetailBean> list);
    void showLoading();
    void hideLoading();
}
