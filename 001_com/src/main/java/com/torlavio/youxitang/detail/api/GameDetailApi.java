/*
 * Loads a game's detail from "game.info" on ApiConfig.serverPublish and keeps the last reply with
 * data for each game in DataCache. getGameDetail can then return it without the network.
 * loadGameDetail reports to the GameDetailLoadView set by setCallback: data goes to
 * showGameDetail, a null body or null data to showLoading, and a request failure to showError.
 */
package com.torlavio.youxitang.detail.api;

import android.text.TextUtils;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.detail.bean.GameBaseBean;
import com.torlavio.youxitang.detail.bean.GameDetailBean;
import com.torlavio.youxitang.detail.view2.GameDetailLoadView;
import com.torlavio.youxitang.util.DataCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GameDetailApi {
    private GameDetailLoadView callback;

    /**
     * Returns null when nothing is cached for gameId, when the text parses to null, or when the
     * cached body has no data. It never makes a request.
     */
    public GameDetailBean getGameDetail(String gameId) {
        String content = DataCache.getInstance().loadGameDetail(gameId, "game.info");
        if (TextUtils.isEmpty(content)) return null;
        GameBaseBean result = (GameBaseBean) GsonProvider.getGson().fromJson(content, new TypeToken<GameBaseBean>() {
        }.getType());
        if (result == null) return null;
        return result.getData();
    }

    public void setCallback(GameDetailLoadView callback) {
        this.callback = callback;
    }

    public void loadGameDetail(final String gameId, String flag) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[game_id]", gameId);
        // flag is optional, and a null or empty value omits the parameter.
        if (!TextUtils.isEmpty(flag))
            params.put("params[flag]", flag);
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("game.info")
                .addParams(params)
                .execute(new ModelCallback<GameBaseBean>() {
                    @Override
                    public void onSuccess(int id, GameBaseBean result) {
                        // With no view attached, the reply is dropped before the cache write, so
                        // nothing is saved either.
                        if (callback == null) return;
                        if (result == null) {
                            callback.showLoading();
                        } else {
                            GameDetailBean data = result.getData();
                            if (data == null) {
                                callback.showLoading();
                            } else {
                                // The save happens before showGameDetail, so a view that calls
                                // getGameDetail while handling the detail already sees this reply.
                                DataCache.getInstance().saveGameDetail(gameId, "game.info", result);
                                callback.showGameDetail(data);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.showError(id, msg);
                        }
                    }
                });
    }
}
