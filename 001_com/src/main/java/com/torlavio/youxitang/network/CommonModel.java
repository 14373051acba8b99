/*
 * Declares the data calls for messages, collections, game lists and the mobile and Steam game
 * libraries, each returning a Flowable of Result wrapping the response. CommonModelImpl implements
 * it as an enum singleton that forwards to CommonService and supplies each api name.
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

import io.reactivex.Flowable;

import java.util.List;

public interface CommonModel {
  Flowable<Result<List<TestBean>>> test(String lastId);

  Flowable<Result<List<MessageListBean>>> getMessageList();

    /**
     * The annotations here carry the same params[last_id] and params[message_type] keys that
     * CommonService binds.
     */
    Flowable<Result<List<MessageInfoBean>>>
    fetchMessageInfo(@d.b.c_2(a = "params[last_id]") String lastId, @d.b.c_2(a = "params[message_type]") String messageType);

    /**
     * 清空消息列表
     */
    Flowable<Result<String>> cleanMessageList(String messageType);

    Flowable<Result<CollectionDetailBean>> collectionInfo(@d.b.c_2(a = "params[collection_id]") String collectionId);

    Flowable<Result<List<GameBean>>> fetchGameList(@d.b.c_2(a = "params[last_id]") String lastId);

    Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList();

    /**
     * All seven filter and paging values are strings and are passed in this order to
     * CommonService's fetchSteamGameLibraryList after the api name.
     */
    Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(String bookmark, String category,
                                                                  String os, String price,
                                                                  String hasDlc,
                                                                  String isChineseOnly,
                                                                  String lastId);

    /**
     * 游戏列表
     */
    Flowable<Result<List<SearchBean>>> fetchGameMoreList(String categoryId, String gameName, String lastId);


}
