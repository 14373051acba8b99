/*
 * Keeps a per-user cache of discover tag data in SharedPreferences and reads the liked and
 * disliked tag lists from it. likeTag and dislikeTag both go through removeTag, which calls
 * discover.removetag. A successful reply triggers readjustTags, which calls discover.readjust and
 * stores a non-empty reply as the new cache. Readers parse the cached JSON again with Gson on each
 * call. Failed requests leave the cache as it was.
 */
package com.torlavio.youxitang.home.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvenix.base.UserSession;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameLabelData;

import java.util.List;

public class GameLabelManager {

    private static GameLabelManager instance;

    /**
     * The second null check inside the lock covers a caller that waited on the lock while another
     * caller created the instance.
     */
    public static GameLabelManager getInstance() {
        if (instance == null) {
            synchronized (GameListManager.class) {
                if (instance == null) {
                    instance = new GameLabelManager();
                }
            }
        }
        return instance;
    }

    public void saveLabelData(String labelData) {
        // The preferences file name ends with the current user id, so each user has a separate
        // cache; a user id of 42 uses file label_data42, with the text stored under key
        // label_data.
        SharedPreferences sharedPreferences = ZybApplication.context.getSharedPreferences("label_data" + UserSession.getInstance().getUserId(), Context.MODE_PRIVATE);  //私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putString("label_data", labelData);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getCachedLabelData already returns labelData.
        editor.apply();
    }

    public void removeTag(String tagId, String actionType) {
        HttpManager.getInstance().newRequest().setApiName("discover.removetag")
                .addParam("params[action_type]", actionType)
                .addParam("params[tag_id]", tagId)
                .execute(new StringCallback() {
                    @Override
                    public void onText(int id, String text) {
                        // The reply body is ignored; any successful reply starts a readjust, which
                        // rebuilds the cache.
                        readjustTags();
                    }

                    @Override
                    public void onFailure(int id, String errorInfo) {
                    }
                });
    }

    public void readjustTags() {
        HttpManager.getInstance().newRequest().setApiName("discover.readjust")
                .execute(new StringCallback() {
                    @Override
                    public void onText(int id, String text) {
                        // An empty reply is not saved, so the previous cache stays.
                        if (!TextUtils.isEmpty(text)) {
                            saveLabelData(text);
                        }
                    }

                    @Override
                    public void onFailure(int id, String errorInfo) {

                    }
                });
    }

    public void dislikeTag(String tagId) {
        // dislikeTag sends action type 1 and likeTag sends 2; both share removeTag.
        removeTag(tagId, "1");
    }

    public GameLabelData.DataBean getLabelData() {
        String data = getCachedLabelData();
        // Returns null when nothing is cached or Gson yields null; otherwise it returns the data
        // part of the freshly parsed object.
        if (!TextUtils.isEmpty(data)) {
            GameLabelData gameLabelData = GsonProvider.getGson().fromJson(data, GameLabelData.class);
            if (gameLabelData != null) {
                return gameLabelData.getData();
            }
        }
        return null;
    }

    public void likeTag(String tagId) {
        removeTag(tagId, "2");
    }

    public String getCachedLabelData() {
        SharedPreferences sharedPreferences = ZybApplication.context.getSharedPreferences("label_data" + UserSession.getInstance().getUserId(), Context.MODE_PRIVATE);  //私有数据
        // Returns an empty string, not null, when the current user has nothing cached.
        return sharedPreferences.getString("label_data", "");
    }

    public List<GameLabelData.DataBean.DislikeTagsBean> getDislikeTags() {
        GameLabelData.DataBean dataBean = getLabelData();
        return dataBean != null ? dataBean.getDislike_tags() : null;
    }

    public List<GameLabelData.DataBean.LikeTagsBean> getLikeTags() {
        GameLabelData.DataBean dataBean = getLabelData();
        return dataBean != null ? dataBean.getLike_tags() : null;
    }

}
