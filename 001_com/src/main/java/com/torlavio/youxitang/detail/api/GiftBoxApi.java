/*
 * Lists a game's gift boxes, claims one, and copies the claimed code to the clipboard, reporting
 * to the GiftListView given at construction. loadGiftList keeps the fetched list in the gifts
 * field and caches the body. obtainGift picks a box by its position in that same list, so it
 * reports onResult(false, ...) until a non-empty list has loaded. A claim that returns a non-empty
 * code stores it in the code field and marks the matching box in gifts in place; copyCode later
 * copies that code.
 */
package com.torlavio.youxitang.detail.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evvenix.base.ApiConfig;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.detail.bean.GetGiftBean;
import com.torlavio.youxitang.detail.bean.GetGiftDetailBean;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.bean.GiftListBean;
import com.torlavio.youxitang.detail.view2.GiftListView;
import com.torlavio.youxitang.util.DataCache;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftBoxApi {
    /**
     * The last code a claim returned. It starts null and is kept across calls, so failure reports
     * after a success carry the previous code.
     */
    private String code;
    private GiftListView callback;
    /**
     * Replaced by each loadGiftList reply with a body while a view is attached, even when the list
     * is null or empty. obtainGift indexes into it, and applyObtainedGift edits its items.
     */
    private List<GiftDetailBean> gifts;

    /**
     * The view is fixed for the life of the object, and no setter exists.
     */
    public GiftBoxApi(GiftListView callback) {
        this.callback = callback;
    }

    /*
    根据之前领取的礼品，更新全部礼品列表的状态
     */
    private void applyObtainedGift(GetGiftDetailBean giftResult) {
        // Marks the matching gift as obtained in the shared list, in place. onResult(true) fires
        // once, whether or not an id matches.
        if (gifts == null || gifts.size() == 0) {
            // Reached only after the reply carried a non-empty code, so success is reported with
            // that code even when no list is loaded.
            callback.onResult(true, code);
            return;
        }
        for (GiftDetailBean item : gifts) {
            if (item == null) continue;
            // This test depends only on giftResult, so an empty id skips every item and the code is
            // reported without marking any item.
            if (TextUtils.isEmpty(giftResult.getGiftbox_id())) continue;
            if (giftResult.getGiftbox_id().equals(item.getId())) {
                // This is the same list object passed to showGifts, so the view's list sees the
                // new status and count.
                item.setObtain_status("1");
                item.setValid_giftcard_count(giftResult.getValid_giftcard_count());
                callback.onResult(true, code);
                return;
            }
        }
        callback.onResult(true, code);
    }

    /*
    获取缓存数据中的礼品列表
     */
    public List<GiftDetailBean> getGiftList(String gameId) {
        // Reads the body saved by loadGiftList and returns null when nothing is cached or the body
        // has no data. It does not set gifts, so obtainGift still needs a list loaded by
        // loadGiftList.
        String content = DataCache.getInstance().loadGameDetail(gameId, "giftbox.list");
        if (TextUtils.isEmpty(content)) return null;
        GiftListBean result = (GiftListBean) GsonProvider.getGson().fromJson(content, new TypeToken<GiftListBean>() {
        }.getType());
        if (result == null) return null;
        return result.getData();
    }

    /*
        领取礼品
         */
    public void obtainGift(int position) {
        // Example: with three loaded gifts, positions 0 to 2 pass. -1 or 3 report onResult(false)
        // with the current code, and no request is sent.
        if (gifts == null || gifts.size() == 0 || position < 0 || position >= gifts.size()) {
            if (callback != null) {
                callback.onResult(false, code);
            }

            return;
        }

        GiftDetailBean item = gifts.get(position);
        if (item == null) {
            if (callback != null) {
                callback.onResult(false, code);
            }

            return;
        }

        String giftboxId = item.getId();
        // A box with an empty id fails here, before any request.
        if (TextUtils.isEmpty(giftboxId)) {
            if (callback != null) {
                callback.onResult(false, code);
            }

            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("params[giftbox_id]", giftboxId);
        HttpManager.getInstance()
                .newRequest()
                .setApiName("giftbox.obtain")
                .addParams(params)
                .setUrl(ApiConfig.serverPublish)
                .execute(new ModelCallback<GetGiftBean>() {
                    @Override
                    public void onSuccess(int id, GetGiftBean result) {
                        if (callback != null) {
                            if (result == null) {
                                callback.onResult(false, code);
                            } else {
                                GetGiftDetailBean giftResult = result.getData();
                                if (giftResult == null) {
                                    // When data is null, the failure carries the body's message
                                    // instead of the code.
                                    callback.onResult(false, result.getMessage());
                                } else {
                                    // The field is stored before the empty check, so an empty code
                                    // from the server replaces the previous one even though it is
                                    // reported as a failure.
                                    code = giftResult.getCode();
                                    if (TextUtils.isEmpty(code)) {
                                        callback.onResult(false, result.getMessage());
                                    } else {
                                        applyObtainedGift(giftResult);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null) {
                            callback.onResult(false, code);
                        }
                    }
                });
    }

    /*
    加载礼品列表
     */
    public void loadGiftList(final String gameId, final boolean showFeedback) {
        // An empty gameId calls showLoading at once, whatever showFeedback is, and sends no
        // request.
        if (TextUtils.isEmpty(gameId)) {
            if (callback != null) {
                callback.showLoading();
            }

            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("params[game_id]", gameId);
        HttpManager.getInstance()
                .newRequest()
                .setApiName("giftbox.list")
                .addParams(params)
                .setUrl(ApiConfig.serverPublish)
                .execute(new ModelCallback<GiftListBean>() {
                    @Override
                    public void onSuccess(int id, GiftListBean result) {
                        if (callback != null) {
                            if (result == null) {
                                // With showFeedback true, a null or empty reply changes nothing on
                                // the view and a failure message is not shown. A non-empty list is
                                // shown in both modes.
                                if (!showFeedback) {
                                    callback.showLoading();
                                }
                            } else {
                                gifts = result.getData();
                                if (gifts == null || gifts.size() == 0) {
                                    if (!showFeedback) {
                                        callback.showLoading();
                                    }
                                } else {
                                    callback.showGifts(gifts);
                                    // The body is saved after showGifts. Empty lists are never
                                    // cached, so an earlier cached list stays in place.
                                    DataCache.getInstance().saveGameDetail(gameId, "giftbox.list", result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String msg) {
                        if (callback != null && !showFeedback) {
                            callback.showMessage(msg);
                        }
                    }
                });
    }

    /*
    拷贝领取到的礼品的礼品码
     */
    public boolean copyCode(Context context) {
        try {
            // From HONEYCOMB on, the content clipboard takes a ClipData with a plain-text label;
            // older releases use the text-only clipboard service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", code));
            } else {
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(code);
            }

            // Returns true even when code is still null. Any exception, such as a null clipboard
            // service, returns false instead.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
