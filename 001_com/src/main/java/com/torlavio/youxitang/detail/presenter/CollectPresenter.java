/*
 * Connects a GameActionApi to an ActionResultView: it builds a GiftActionView callback, gives it
 * to the API, and turns API events into onLikeResult or onFollowResult calls. The view arrives
 * later through setCollectView, and some callbacks skip it while it is null. The public actions
 * check their ids with TextUtils.isEmpty before calling the API and report whether a request was
 * sent.
 */
package com.torlavio.youxitang.detail.presenter;

import android.text.TextUtils;

import com.torlavio.youxitang.detail.api.GameActionApi;
import com.torlavio.youxitang.detail.view2.ActionResultView;
import com.torlavio.youxitang.detail.view2.GiftActionView;

public class CollectPresenter {

    private GameActionApi repository;
    private GiftActionView collectCallback;
    private ActionResultView collectView;

    public CollectPresenter() {
        // initCallback runs first, so collectCallback is non-null when setCallback receives it.
        initCallback();
        repository = new GameActionApi();
        repository.setCallback(collectCallback);
    }

    private void initCallback() {
        collectCallback = new GiftActionView() {
            @Override
            public void showLoading() {
                collectView.onLikeResult(true, "");
            }

            @Override
            public void showError(int errorCode, String error) {
                if (collectView != null) {
                    collectView.onFollowResult(false, error);
                }
            }

            @Override
            public void showMessage(String message) {
                if (collectView != null) {
                    collectView.onFollowResult(true, message);
                }
            }

            @Override
            public void showActionError(int errorCode, String error) {
                collectView.onLikeResult(false, error);
            }

        };
    }

    public void setCollectView(ActionResultView collectView) {
        this.collectView = collectView;
    }

    /**
     * An empty or null id reports a failed reservation through onFollowResult instead of calling
     * reserveGame; a real result arrives later through the callback.
     */
    public void addFavorite(String id, String name) {
        if (TextUtils.isEmpty(id)) {
            if (collectView != null) {
                collectView.onFollowResult(false, "预约失败，请稍后重试");
            }
        } else {
            repository.reserveGame(id, name);
        }
    }

    /**
     * Returns true once favorGame has been asked, not once the server has confirmed; an empty id
     * returns false after reporting failure through onLikeResult.
     */
    public boolean collectItem(String id) {
        boolean result = false;
        if (TextUtils.isEmpty(id)) {
            if (collectView != null) {
                collectView.onLikeResult(false, "收藏失败，请稍后重试");
            }
        } else {
            result = true;
            repository.favorGame(id);
        }
        return result;
    }

    /**
     * Returns true when id is non-empty and reportDownload has been asked with it; an empty id
     * sends nothing and makes no view call.
     */
    public boolean removeFavorite(String id) {
        boolean result = false;
        if (TextUtils.isEmpty(id)) {
        } else {
            result = true;
            repository.reportDownload(id);
        }
        return result;
    }

    /**
     * id and score must both be non-empty; otherwise nothing is sent, false is returned and no
     * view is called.
     */
    public boolean rateGame(String id, String score) {
        boolean result = false;
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(score)) {
            result = true;
            repository.likeTarget(id, score);
        }
        return result;
    }

}
