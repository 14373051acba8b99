/*
 * Sends one-shot game actions to ApiConfig.serverPublish: favour, reserve, download report and
 * like. Only favour and reserve report to the GiftActionView set by setCallback. The download
 * report and the like have empty handlers, so no outcome of theirs reaches any view. Favour and
 * reserve both treat a body code other than 200 as failure and pass along the server's message,
 * but they report through different view methods.
 */
package com.torlavio.youxitang.detail.api;

import android.text.TextUtils;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.entity.BaseBean;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.detail.bean.CollectBaseBean;
import com.torlavio.youxitang.detail.bean.ReserveBaseBean;
import com.torlavio.youxitang.detail.bean.ReserveBean;
import com.torlavio.youxitang.detail.view2.GiftActionView;

import java.util.HashMap;
import java.util.Map;

public class GameActionApi {
    /**
     * Shared by favorGame and reserveGame and read only when a reply arrives, so a null value
     * drops both outcomes.
     */
    private GiftActionView callback;

    public void setCallback(GiftActionView callback) {
        this.callback = callback;
    }

    /**
     * Only the game id is sent. The reply's code and message are read, but not its data.
     */
    public void favorGame(String gameId) {
        Map<String, String> params = new HashMap<>();
        params.put("params[game_id]", gameId);
        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("game.favor")
                .addParams(params)
                .execute(new ModelCallback<CollectBaseBean>() {
                    @Override
                    public void onSuccess(int id, CollectBaseBean result) {
                        // showLoading is the callbacks' favour success. A reply with another code
                        // than 200 is the failure, with the server's message.
                        if (callback != null) {
                            if (result.getCode() != 200) {
                                callback.showActionError(id, result.getMessage());
                            } else {
                                callback.showLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            // Favour failures use showActionError, while reserve failures below
                            // use showError.
                            callback.showActionError(id, msg);
                        }
                    }
                });
    }

    /**
     * The phone number is optional. A null or empty phone leaves the phone parameter out rather
     * than sending an empty value.
     */
    public void reserveGame(String gameId, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("params[game_id]", gameId);
        if (!TextUtils.isEmpty(phone)) {
            params.put("params[phone]", phone);
        }
        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("game.reserve")
                .addParams(params)
                .execute(new ModelCallback<ReserveBaseBean>() {
                    @Override
                    public void onSuccess(int id, ReserveBaseBean result) {
                        if (callback == null) return;
                        // A null body and a 200 reply without data both produce the same fixed
                        // error text with the request id.
                        if (result == null) {
                            callback.showError(id, "预约失败");
                        } else {
                            if (result.getCode() != 200) {
                                callback.showError(id, result.getMessage());
                            } else {
                                ReserveBean data = result.getData();
                                if (data == null) {
                                    callback.showError(id, "预约失败");
                                } else {
                                    // On success the view gets the data's reserved_players value
                                    // through showMessage, not a message from the server.
                                    callback.showMessage(data.getReserved_players());
                                }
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

    /**
     * The outcome is ignored both ways, and nothing is retried or reported when the request fails.
     */
    public void reportDownload(String gameId) {
        Map<String, String> params = new HashMap<>();
        params.put("params[game_id]", gameId);
        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("game.download")
                .addParams(params)
                .execute(new ModelCallback<BaseBean>() {
                    @Override
                    public void onSuccess(int id, BaseBean result) {

                    }

                    @Override
                    public void onFailure(int id, String msg) {

                    }
                });
    }

    /**
     * The target id and type go out as target_id and target_type. As with the download report, the
     * view is not updated on success or failure.
     */
    public void likeTarget(String likeTargetId, String likeTargetType) {
        Map<String, String> params = new HashMap<>();
        params.put("params[target_id]", likeTargetId);
        params.put("params[target_type]", likeTargetType);
        HttpManager.getInstance()
                .newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("ugc.like")
                .addParams(params)
                .execute(new ModelCallback<BaseBean>() {
                    @Override
                    public void onSuccess(int id, BaseBean result) {

                    }

                    @Override
                    public void onFailure(int id, String msg) {

                    }
                });
    }
}
