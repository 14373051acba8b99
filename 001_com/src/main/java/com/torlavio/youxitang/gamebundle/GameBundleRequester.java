/*
 * Sends the "game.bundleinfo" call to ApiConfig.serverPublish with the bundle id, then turns the
 * reply into one listener call. That call is onLoaded with the data, onEmpty when the reply or its
 * data is null, or onFailure with the code and message. The listener has to be set before a reply
 * arrives, because results are dropped while it is null.
 */
package com.torlavio.youxitang.gamebundle;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.gamebundle.bean.GameBundleBaseBean;
import com.torlavio.youxitang.gamebundle.bean.GameBundleDetailBean;

import java.util.HashMap;

public class GameBundleRequester {
    private GameBundleListener listener;

    public void setListener(GameBundleListener listener) {
        this.listener = listener;
    }

    public void requestBundle(String id, String refresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[bundle_id]", id);
        HttpManager.getInstance().newRequest().setUrl(ApiConfig.serverPublish)
                .setApiName("game.bundleinfo")
                .addParams(params)
                .execute(new ModelCallback<GameBundleBaseBean>() {

                    // A helper inside the anonymous callback, reached from onSuccess. It checks
                    // the reply and its data separately, so a missing body and a body without data
                    // both count as empty.
                    public void handleResponse(int code, GameBundleBaseBean bundleBean) {
                        if (GameBundleRequester.this.listener != null) {
                            if (bundleBean == null) {
                                GameBundleRequester.this.listener.onEmpty();
                            } else {
                                GameBundleDetailBean data = bundleBean.getData();
                                if (data == null) {
                                    GameBundleRequester.this.listener.onEmpty();
                                } else {
                                    GameBundleRequester.this.listener.onLoaded(data);
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(int i, String errorMsg) {
                        if (GameBundleRequester.this.listener != null) {
                            GameBundleRequester.this.listener.onFailure(i, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(int code, GameBundleBaseBean response) {
                        handleResponse(code, response);
                    }
                });
    }
}
