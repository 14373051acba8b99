/*
 * Connects a GiftBoxApi to a GiftDetailView given at construction. It builds a GiftListView
 * callback that forwards API results to that view, skipping each call when the view is null, and
 * passes the callback to the API's constructor. The public methods pass requests through to the
 * API, and only getGifts checks its argument.
 */
package com.torlavio.youxitang.detail.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torlavio.youxitang.detail.api.GiftBoxApi;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.view2.GiftDetailView;
import com.torlavio.youxitang.detail.view2.GiftListView;

import java.util.List;

public class GiftPresenter {

    private GiftBoxApi repository;
    private GiftDetailView giftView;
    private GiftListView giftCallback;

    public GiftPresenter(GiftDetailView giftView) {
        this.giftView = giftView;
        // The callback must exist before GiftBoxApi is built, since the constructor receives it.
        initCallback();
        repository = new GiftBoxApi(giftCallback);
    }

    private void initCallback() {
        giftCallback = new GiftListView() {

            @Override
            public void showLoading() {
                if (giftView != null) {
                    giftView.hideLoading();
                }
            }

            @Override
            public void showMessage(String message) {
                if (giftView != null) {
                    giftView.showMessage(message);
                }

            }

            @Override
            public void showGifts(List<GiftDetailBean> result) {
                if (giftView != null) {
                    giftView.showGifts(result);
                }
            }

            @Override
            public void onResult(boolean change, String message) {
                if (giftView != null) {
                    giftView.showLoading();
                    giftView.onResult(change, message);
                }
            }
        };
    }

    /**
     * An empty or null gameId returns null without touching the API.
     */
    public List<GiftDetailBean> getGifts(String gameId) {
        List<GiftDetailBean> list = null;
        if (!TextUtils.isEmpty(gameId)) {
            list = repository.getGiftList(gameId);
        }
        return list;
    }

    public void loadGifts(int id) {
        repository.obtainGift(id);
    }

    public void loadGiftDetail(String gameId, boolean state) {
        repository.loadGiftList(gameId, state);
    }

    /**
     * Returns the boolean from copyCode unchanged; the Context is passed on for the API to use.
     */
    public boolean isGiftAvailable(Context context) {
        return repository.copyCode(context);
    }

}
