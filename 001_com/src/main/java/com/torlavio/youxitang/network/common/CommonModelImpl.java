/*
 * Implements the request operations as a one-instance enum that owns a single Retrofit-made
 * CommonService. Each method supplies a fixed name for the form's api field, such as
 * comment.submit, and forwards its arguments in order. Most wrap the resulting Flowable in
 * ModelUtils.doPostAfterCheckInternet, so an offline device gets an immediate NO_NETWORK_ERROR
 * instead of a request.
 */
package com.torlavio.youxitang.network.common;

import com.evvenix.net.retrofit.DefaultRetrofitProvider;
import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.CommunityVoteBean;
import com.torlavio.youxitang.community.beans.PublishPostBean;
import com.torlavio.youxitang.community.beans.SendMessageBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.view.ReportErrorActivity;
import com.torlavio.youxitang.game.bean.GameBean;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.gaminglibrary.beans.SearchBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.home.entity.AgreementBean;
import com.torlavio.youxitang.home.entity.MessageListBean;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;
import com.torlavio.youxitang.network.ModelUtils;
import com.torlavio.youxitang.network.TestBean;
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean;

import io.reactivex.Flowable;

import java.util.List;

/**
 * As an enum singleton, INSTANCE is created once, on first use of the class, and the JVM makes
 * that creation thread-safe. So the service below is built exactly once.
 */
public enum CommonModelImpl implements CommonModel {

    INSTANCE;

    /**
     * Retrofit proxy shared by all methods. It is set only in the constructor.
     */
    private CommonService commonService;

    CommonModelImpl() {
        // Builds the Retrofit client from the library's default provider and turns CommonService's
        // annotations into a working proxy. An exception here surfaces as a class initialization
        // error when INSTANCE is first touched.
        commonService = new DefaultRetrofitProvider().createRetrofit().create(CommonService.class);
    }


    @Override
    public Flowable<Result<List<TestBean>>> test(String last_id) {
        // For example, test("42") posts api=article.list with params[last_id]=42 when online.
        return ModelUtils.doPostAfterCheckInternet(commonService.test("article.list", last_id));
    }

    @Override
    public Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(String bookmark, String filterCategory, String filterOs, String filterPrice, String hasDLC, String isChineseOnly, String lastId) {
        // Arguments go on in the same order as the service's params fields: bookmark, filter
        // category, os, price, has_dlc, is_chinese_only, then last_id. Swapping two String
        // arguments would still compile but send the wrong fields.
        return ModelUtils.doPostAfterCheckInternet(commonService.fetchSteamGameLibraryList("warehouse.steam", bookmark, filterCategory, filterOs, filterPrice, hasDLC, isChineseOnly,
                lastId));
    }

    @Override
    public Flowable<Result<List<SearchBean>>> fetchGameMoreList(String categoryId, String gameName, String lastId) {
        return ModelUtils.doPostAfterCheckInternet(commonService.fetchGameMoreList("warehouse.gamelist", categoryId, gameName, lastId));
    }

    @Override
    public Flowable<Result<List<GameBean>>> fetchGameList(String last_id) {
        // This call is not wrapped in the connectivity check, so when offline it fails only when
        // the request itself fails.
        return commonService.fetchGameList("game.list", last_id);
    }

    @Override
    public Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList() {
        return ModelUtils.doPostAfterCheckInternet(commonService.fetchMobileGameLibraryList("warehouse.mobile"));
    }

    @Override
    public Flowable<Result<List<CommentInfoBean>>> getCommentList(String lastId, String objectId, String objectType) {
        return ModelUtils.doPostAfterCheckInternet(commonService.getCommentList("comment.all", lastId, objectId, objectType));
    }

    @Override
    public Flowable<Result<SendMessageBean>> sendComment(String content, String objectId, String objectType) {
        return ModelUtils.doPostAfterCheckInternet(commonService.sendComment("comment.submit", content, objectId, objectType));
    }

    @Override
    public Flowable<Result<PublishPostBean>> publishPost(String content, String gameId, String img, String title) {
        return ModelUtils.doPostAfterCheckInternet(commonService.publishPost("community.publish", content, gameId, img, title));
    }

    @Override
    public Flowable<Result<List<CommunityItem>>> getCommunityList(String filter, String gameId, String last_id, String orderType) {
        return ModelUtils.doPostAfterCheckInternet(commonService.getCommunityList("community.list", filter, gameId, last_id, orderType));
    }

    @Override
    public Flowable<Result<List<MessageListBean>>> getMessageList() {
        // Takes no arguments, so the form carries only the api field message.collection.
        return ModelUtils.doPostAfterCheckInternet(commonService.getMessageList("message.collection"));
    }

    @Override
    public Flowable<Result<List<MessageInfoBean>>> fetchMessageInfo(String last_id, String messageType) {
        return ModelUtils.doPostAfterCheckInternet(commonService.fetchMessageInfo("message.info", last_id, messageType));
    }

    @Override
    public Flowable<Result<AgreementBean>> getNewAgreement() {
        // The document type is fixed to privacy. Like fetchGameList, this call skips the
        // connectivity check.
        return commonService.getNewAgreement("document.getone", "privacy");
    }

    @Override
    public Flowable<Result<CommunityVoteBean>> getCommunityVoteInfo(String gameId) {
        return ModelUtils.doPostAfterCheckInternet(commonService.getCommunityVoteInfo("community.votewindow", gameId));
    }

    @Override
    public Flowable<Result<BaseBooleanBean>> vote(String gameId) {
        // Sent without the connectivity check. The same holds for postViewCount and collectionInfo
        // below.
        return commonService.vote("community.vote", gameId);
    }

    @Override
    public Flowable<Result<BaseBooleanBean>> postViewCount(String postId) {
        return commonService.postViewCount("community.postviewcount", postId);
    }

    @Override
    public Flowable<Result<CollectionDetailBean>> collectionInfo(String collectionId) {
        return commonService.collectionInfo("collection.info", collectionId);
    }

    @Override
    public Flowable<Result<String>> cleanMessageList(String messageType) {
        // The result payload is a bare String rather than a bean.
        return ModelUtils.doPostAfterCheckInternet(commonService.cleanMessageList("message.deletemessage", messageType));
    }

    @Override
    public Flowable<Result<BaseBooleanBean>> reportGameError(String content, String gameId, ReportErrorActivity.ErrorType feedbackType) {
        // feedbackType must be non-null, since getValue is called on it here before any network
        // check. Its String value becomes params[feedback_type].
        return ModelUtils.doPostAfterCheckInternet(commonService.reportGameError("feedback.commit", content, gameId, feedbackType.getValue()));
    }

}
