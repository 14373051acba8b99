/*
 * Implements CommonModel as an enum singleton that calls a CommonService built by RetrofitClient
 * and fixes one api name per method, such as message.info or warehouse.steam. Most methods pass
 * the service Flowable through doPostAfterCheckInternet, which returns an error Flowable in its
 * place when no network is available. collectionInfo and fetchGameList return the service Flowable
 * directly with no check.
 */
package com.torlavio.youxitang.network;

import com.evvenix.base.util.NetworkUtils;
import com.evvenix.net.retrofit.exception.ErrorType;
import com.evvenix.net.retrofit.RetrofitClient;
import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.gaminglibrary.beans.SearchBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;

import io.reactivex.Flowable;

import java.util.List;

public enum CommonModelImpl implements CommonModel {

    INSTANCE;

    /**
     * Built once when INSTANCE is first initialised, so RetrofitClient must already be usable on
     * first access.
     */
    private CommonService commonService = RetrofitClient.getInstance().create(CommonService.class);

    /**
     * Connectivity is checked when the Flowable is built, not when it is subscribed. Offline, it
     * returns a Flowable using BUFFER backpressure whose emitter is given an ApiException with
     * code 999 and ErrorType.NO_NETWORK_ERROR.
     */
    private <T> Flowable<T> doPostAfterCheckInternet(Flowable<T> observable) {

        if (!NetworkUtils.isNetworkAvailable(ZybApplication.instance)) {

            Flowable<T> errorFlowable = Flowable.create(observableEmitter -> observableEmitter.a(new com.evvenix.net.retrofit.exception.ApiException("无法连接网络", 999,

                    ErrorType.NO_NETWORK_ERROR)), io.reactivex.BackpressureStrategy.BUFFER);

            return errorFlowable;
        }

        return observable;

    }

    @Override
    public Flowable<Result<List<TestBean>>> test(String lastId) {
        return doPostAfterCheckInternet(commonService.test("article.list", lastId));
    }

    @Override
    public Flowable<Result<List<MessageListBean>>> getMessageList() {
        return doPostAfterCheckInternet(commonService.getMessageList("message.collection"));
    }

    @Override
    public Flowable<Result<List<MessageInfoBean>>> fetchMessageInfo(String lastId,String messageType) {
        return doPostAfterCheckInternet(commonService.fetchMessageInfo("message.info", lastId, messageType));
    }

    @Override
    public Flowable<Result<String>> cleanMessageList(String messageType) {
        return doPostAfterCheckInternet(commonService.cleanMessageList("message.deletemessage", messageType));
    }

    @Override
    public Flowable<Result<CollectionDetailBean>> collectionInfo(String collectionId) {
        // No connectivity check here, so an offline call gets the service Flowable itself rather
        // than the code 999 error.
        return commonService.collectionInfo("collection.info", collectionId);
    }

    @Override
    public Flowable<Result<List<GameBean>>> fetchGameList(String lastId) {
        // Also skips doPostAfterCheckInternet, like collectionInfo.
        return commonService.fetchGameList("game.list", lastId);
    }

    @Override
    public Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList() {
        return doPostAfterCheckInternet(commonService.fetchMobileGameLibraryList("warehouse.mobile"));
    }

    @Override
    public Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(String bookmark,
                                                                         String category,
                                                                         String os,
                                                                         String price,
                                                                         String hasDlc,
                                                                         String isChineseOnly,
                                                                         String lastId) {
        // Arguments keep the interface order, placed after the warehouse.steam api name.
        return doPostAfterCheckInternet(
                commonService.fetchSteamGameLibraryList(
                        "warehouse.steam",
                        bookmark, category, os, price, hasDlc, isChineseOnly, lastId));

    }

    @Override
    public Flowable<Result<List<SearchBean>>> fetchGameMoreList(String categoryId, String gameName , String lastId) {
        // categoryId, gameName and lastId follow the warehouse.gamelist api name in that order.
        return doPostAfterCheckInternet(commonService.fetchGameMoreList("warehouse.gamelist", categoryId, gameName, lastId));
    }
}
