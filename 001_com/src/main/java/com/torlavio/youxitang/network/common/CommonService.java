/*
 * Retrofit description of the single form-posting endpoint behind every request. Each method POSTs
 * to the base URL itself and tells the operations apart by the api field. Arguments become
 * url-encoded form fields whose names are literal keys, like params[game_id] or
 * params[filter][os], which is how nested parameters are written into a flat form. The return
 * types are Flowables of Result, so each call runs when its Flowable is subscribed.
 */
package com.torlavio.youxitang.network.common;

import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.CommunityVoteBean;
import com.torlavio.youxitang.community.beans.PublishPostBean;
import com.torlavio.youxitang.community.beans.SendMessageBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.gaminglibrary.beans.SearchBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.home.entity.AgreementBean;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;
import com.torlavio.youxitang.network.TestBean;
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Instances come from Retrofit.create, as done in CommonModelImpl. Retrofit drops null argument
 * values from the form instead of sending them, so optional filters can be passed as null.
 */
public interface CommonService {

    /**
     * "." resolves against the base URL to the base URL itself, so the endpoint address is wholly
     * the base URL set when the Retrofit instance is built.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<TestBean>>> test(@Field("api") String api, @Field("params[last_id]") String last_id);

    /**
     * Seven filter and paging fields follow api. Three share the params[filter][...] prefix, while
     * has_dlc and is_chinese_only sit directly under params.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(@Field("api") String api, @Field("params[bookmark]") String bookmark,
                                                                  @Field("params[filter][category]") String filterCategory,
                                                                  @Field("params[filter][os]") String filterOs,
                                                                  @Field("params[filter][price]") String filterPrice,
                                                                  @Field("params[has_dlc]") String hasDLC,
                                                                  @Field("params[is_chinese_only]") String isChineseOnly,
                                                                  @Field("params[last_id]") String lastId);

    /**
     * Both category_id and game_name are sent. If either is null, Retrofit leaves that field out.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<SearchBean>>> fetchGameMoreList(@Field("api") String api, @Field("params[category_id]") String categoryId,
                                                    @Field("params[game_name]") String gameName,
                                                    @Field("params[last_id]") String lastId);

    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<GameBean>>> fetchGameList(@Field("api") String api, @Field("params[last_id]") String last_id);

    /**
     * Only the api field is posted. A FormUrlEncoded method needs at least one Field, which api
     * provides here and in getMessageList.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList(@Field("api") String api);

    /**
     * 评论列表
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<CommentInfoBean>>> getCommentList(@Field("api") String api, @Field("params[last_id]") String lastId,
                                                      @Field("params[object_id]") String objectId, @Field("params[object_type]") String objectType);

    /**
     * 提交评论
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<SendMessageBean>> sendComment(@Field("api") String api, @Field("params[content]") String content, @Field("params[object_id]") String objectId,
                                             @Field("params[object_type]") String objectType);

    /**
     * 发帖子
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<PublishPostBean>> publishPost(@Field("api") String api, @Field("params[content]") String content, @Field("params[game_id]") String gameId,
                                             @Field("params[img]") String img, @Field("params[title]") String title);

    /**
     * 获取社区列表
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<CommunityItem>>> getCommunityList(@Field("api") String api, @Field("params[filter]") String filter,
                                                      @Field("params[game_id]") String gameId,
                                                      @Field("params[last_id]") String last_id,
                                                      @Field("params[order_type]") String orderType);

    /**
     * 获取消息列表
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<MessageListBean>>> getMessageList(@Field("api") String api);

    /**
     * The same params[message_type] key is also posted by cleanMessageList below.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<List<MessageInfoBean>>> fetchMessageInfo(@Field("api") String api, @Field("params[last_id]") String lastId,
                                                        @Field("params[message_type]") String messageType);

    /**
     * docType is the only parameter besides api, and CommonModelImpl always passes privacy.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<AgreementBean>> getNewAgreement(@Field("api") String api, @Field("params[doc_type]") String docType);


    /**
     * Reads vote data for one game. vote below posts the same params[game_id] key under a
     * different api name.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<CommunityVoteBean>> getCommunityVoteInfo(@Field("api") String api, @Field("params[game_id]") String gameId);

    @POST(".")
    @FormUrlEncoded
    Flowable<Result<BaseBooleanBean>> vote(@Field("api") String api, @Field("params[game_id]") String gameId);

    /**
     * 帖子浏览统计
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<BaseBooleanBean>> postViewCount(@Field("api") String api, @Field("params[post_id]") String postId);

    /**
     * One collection is looked up by params[collection_id].
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<CollectionDetailBean>> collectionInfo(@Field("api") String api, @Field("params[collection_id]") String collectionId);

    /**
     * The reply payload is typed as a plain String in Result.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<String>> cleanMessageList(@Field("api") String api, @Field("params[message_type]") String messageType);


    /**
     * feedback_type carries the String from ReportErrorActivity.ErrorType.getValue, not the enum
     * itself, since form fields are text.
     */
    @POST(".")
    @FormUrlEncoded
    Flowable<Result<BaseBooleanBean>> reportGameError(@Field("api") String api, @Field("params[content]") String content,
                                                 @Field("params[game_id]") String gameId,
                                                 @Field("params[feedback_type]") String feedbackType);
}
