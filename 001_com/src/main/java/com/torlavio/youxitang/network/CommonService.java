/*
 * Declares one method per backend call. Each carries the same @o(a = ".") and @e annotations, and
 * its first parameter is bound to the "api" key, so calls differ only by the api value and the
 * params[...] keys bound to the rest. CommonModelImpl gets an instance from RetrofitClient.create
 * and passes each api string.
 */
package com.torlavio.youxitang.network;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.gaminglibrary.beans.SearchBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;

import d.b.c_2;
import d.b.e;
import d.b.o;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 公用接口
 */

public interface CommonService {

    /**
     * CommonModelImpl passes article.list as api; lastId is bound to params[last_id].
     */
    @o(a = ".")
    @e
    Flowable<Result<List<TestBean>>> test(@c_2(a = "api") String api, @c_2(a = "params[last_id]") String lastId);

    /**
     * Binds only the api key; CommonModelImpl passes message.collection.
     */
    @o(a = ".")
    @e
    Flowable<Result<List<MessageListBean>>> getMessageList(@c_2(a = "api") String api);

    /**
     * Two keys besides api: params[last_id] for paging and params[message_type] for the message
     * kind.
     */
    @o(a = ".")
    @e
    Flowable<Result<List<MessageInfoBean>>> fetchMessageInfo(
            @c_2(a = "api") String api, @c_2(a = "params[last_id]") String lastId,@c_2(a = "params[message_type]") String messageType);

    /**
     * 清空消息列表
     */
    @o(a = ".")
    @e
    Flowable<Result<String>> cleanMessageList(@c_2(a = "api") String api, @c_2(a = "params[message_type]") String messageType);

    /**
     * collection_id is the only key besides api.
     */
    @o(a = ".")
    @e
    Flowable<Result<CollectionDetailBean>> collectionInfo(@c_2(a = "api") String api, @c_2(a = "params[collection_id]") String collectionId);

    @o(a = ".")
    @e
    Flowable<Result<List<GameBean>>> fetchGameList(@c_2(a = "api") String api, @c_2(a = "params[last_id]") String lastId);

    /**
     * Binds only the api key, given as warehouse.mobile by CommonModelImpl.
     */
    @o(a = ".")
    @e
    Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList(@c_2(a = "api") String api);

    /**
     * Filter values use nested keys such as params[filter][os], while bookmark, has_dlc,
     * is_chinese_only and last_id sit directly under params.
     */
    @o(a = ".")
    @e
    Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(@c_2(a = "api") String api,
                                                                  @c_2(a = "params[bookmark]") String bookmark,
                                                                  @c_2(a = "params[filter][category]") String category,
                                                                  @c_2(a = "params[filter][os]") String os,
                                                                  @c_2(a = "params[filter][price]") String price,
                                                                  @c_2(a = "params[has_dlc]") String hasDlc,
                                                                  @c_2(a = "params[is_chinese_only]") String isChineseOnly,
                                                                  @c_2(a = "params[last_id]") String lastId);

    /**
     * 游戏列表
     */
    @o(a = ".")
    @e
    Flowable<Result<List<SearchBean>>> fetchGameMoreList(@c_2(a = "api") String api , @c_2(a = "params[category_id]") String categoryId, @c_2(a = "params[game_name]") String gameName, @c_2(a = "params[last_id]") String lastId);


}
