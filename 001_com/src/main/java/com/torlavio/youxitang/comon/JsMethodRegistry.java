/*
 * Static table from page type to the data-type names the JavaScript bridge will dispatch, filled
 * once by the static initializer. TYPE_COMMON gets the full list and TYPE_NEWS a copy of it. Every
 * other enum value has no entry, so getMethods returns null for it.
 */
package com.torlavio.youxitang.comon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsMethodRegistry {
    public static enum JsMethodType {
        TYPE_COMMON,           // 默认
        TYPE_NEWS,         // 资讯新闻
        TYPE_WEB_PLAY,
        TYPE_MATCH_DETAIL,      // 赛事详情
        SnsContanst,
        TYPE_STRATEGY           // 攻略
    }


    /**
     * Shared and mutable: getMethods hands out these same list objects, so a caller that adds to
     * one changes dispatch for every bridge using that type.
     */
    protected static Map<JsMethodType, List<Object>> methodsByType = new HashMap<>();

    static {
        List<Object> methodsCommon = new ArrayList<>();
        // Put into the map before it is filled; the map holds this same list object, so the adds
        // below still appear in it.
        methodsByType.put(JsMethodType.TYPE_COMMON, methodsCommon);
        methodsCommon.add("login");
        methodsCommon.add("getUserId");
        methodsCommon.add("getToken");
        methodsCommon.add("getNickname");
        methodsCommon.add("getPhone");
        methodsCommon.add("getQq");
        methodsCommon.add("getAvatar");
        methodsCommon.add("getSex");
        methodsCommon.add("getOsVersion");
        methodsCommon.add("getAppVersion");
        methodsCommon.add("getClientTime");
        methodsCommon.add("getDeviceId");
        methodsCommon.add("openInner");
        methodsCommon.add("openOuter");
        methodsCommon.add("openUserCenter");
        methodsCommon.add("copyContent");
        methodsCommon.add("showTips");
        methodsCommon.add("openCharge");
        methodsCommon.add("openSnatch");
        methodsCommon.add("openLive");
        methodsCommon.add("openDownloader");
        methodsCommon.add("openFeedback");
        methodsCommon.add("openBetTip");
        methodsCommon.add("openBetSelect");
        methodsCommon.add("showImage");
        methodsCommon.add("collection");
        methodsCommon.add("gameDetail");
        methodsCommon.add("articleDetail");

        // 资讯
        List<Object> methodNews = new ArrayList<>();
        methodsByType.put(JsMethodType.TYPE_NEWS, methodNews);
        // Copies the entries present at this point, so names added to the common list later do not
        // reach the news list.
        methodNews.addAll(methodsCommon);
    }

    /**
     * Returns the stored list itself, or null for types without an entry, so callers must check
     * for null.
     */
    public static List<Object> getMethods(JsMethodType type) {
        return methodsByType.get(type);
    }
}
