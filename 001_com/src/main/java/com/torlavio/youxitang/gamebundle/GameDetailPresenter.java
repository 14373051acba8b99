/*
 * Links a GameDetailView to a GameDetailApi. The constructor registers an inner GameDetailLoadView
 * on the api, and that view forwards detail, error and loading events to the view with the
 * refreshing flag. loadDetail and refreshDetail set the flag before requesting, and it is read as
 * each event fires, so an earlier call's result carries the latest call's flag.
 */
package com.torlavio.youxitang.gamebundle;

import android.text.TextUtils;

import com.torlavio.youxitang.detail.api.GameDetailApi;
import com.torlavio.youxitang.detail.bean.GameDetailBean;
import com.torlavio.youxitang.detail.view2.GameDetailLoadView;
import com.torlavio.youxitang.detail.view2.GameDetailView;

public class GameDetailPresenter {
    private GameDetailView view;
    private GameDetailLoadView listener;
    private boolean refreshing;
    private GameDetailApi requester;

    public GameDetailPresenter(GameDetailView view) {
        this.view = view;
        createListener();
        requester = new GameDetailApi();
        requester.setCallback(listener);
    }

    private void createListener() {
        listener = new GameDetailLoadView() {

            @Override
            public void showGameDetail(GameDetailBean detail) {
                if (GameDetailPresenter.this.view != null) {
                    GameDetailPresenter.this.view.showGameDetail(detail, GameDetailPresenter.this.refreshing);
                }
            }

            @Override
            public void showError(int code, String errMsg) {
                if (GameDetailPresenter.this.view != null) {
                    GameDetailPresenter.this.view.showError(code, errMsg, GameDetailPresenter.this.refreshing);
                }
            }


            @Override
            public void showLoading() {
                if (GameDetailPresenter.this.view != null) {
                    GameDetailPresenter.this.view.setLoading(GameDetailPresenter.this.refreshing);
                }
            }

        };
    }

    /**
     * A first load passes false and "" as the second argument; an empty id does nothing.
     */
    public void loadDetail(String gameId) {
        refreshing = false;
        if (!TextUtils.isEmpty(gameId)) {
            requester.loadGameDetail(gameId, "");
        }
    }

    /**
     * Returns null for a null or empty id, and otherwise whatever the api's getGameDetail returns.
     */
    public GameDetailBean getCachedDetail(String gameId) {
        return TextUtils.isEmpty(gameId) ? null : requester.getGameDetail(gameId);
    }

    /**
     * A refresh passes true and "1", so the view can tell a refreshed result from a first load.
     */
    public void refreshDetail(String gameId) {
        refreshing = true;
        if (!TextUtils.isEmpty(gameId)) {
            requester.loadGameDetail(gameId, "1");
        }
    }
}
