/*
 * Links a GameBundleCallback to a GameBundleRequester. The constructor builds an inner
 * GameBundleListener and registers it on a new requester. Each outcome the requester reports is
 * forwarded to the callback with the refreshing flag, which is read at the moment the result
 * arrives.
 */
package com.torlavio.youxitang.gamebundle;

import android.text.TextUtils;

import com.torlavio.youxitang.gamebundle.bean.GameBundleDetailBean;

public class GameBundlePresenter {
    private GameBundleCallback view;
    private GameBundleListener listener;
    /**
     * Only loadBundle assigns this field, always to false, so every result forwarded by this class
     * carries false.
     */
    private boolean refreshing;
    private GameBundleRequester requester;

    public GameBundlePresenter(GameBundleCallback view) {
        this.view = view;
        createListener();
        // Created after createListener so that listener is non-null when it is handed over.
        requester = new GameBundleRequester();
        requester.setListener(listener);
    }

    private void createListener() {
        listener = new GameBundleListener() {

            @Override
            public void onLoaded(GameBundleDetailBean bundle) {
                if (GameBundlePresenter.this.view != null) {
                    GameBundlePresenter.this.view.onLoaded(bundle, refreshing);
                }
            }

            @Override
            public void onFailure(int code, String errmsg) {
                if (GameBundlePresenter.this.view != null) {
                    GameBundlePresenter.this.view.onLoadError(code, errmsg, refreshing);
                }
            }

            @Override
            public void onEmpty() {
                if (GameBundlePresenter.this.view != null) {
                    GameBundlePresenter.this.view.onNoData(refreshing);
                }
            }


        };
    }

    public void loadBundle(String id) {
        this.refreshing = false;
        // A null or empty id starts no request, so no callback follows.
        if (!TextUtils.isEmpty(id)) {
            requester.requestBundle(id, "");
        }
    }
}
