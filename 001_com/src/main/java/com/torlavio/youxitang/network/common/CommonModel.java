/*
 * Declares the request operations for games, comments, community posts, messages, agreements,
 * votes, collections and error reports. Each returns a Flowable of a Result wrapping the typed
 * payload. CommonModelImpl fulfils these by calling CommonService, which posts a form holding an
 * api name plus params fields. List calls that take a last_id or lastId pass it on unchanged as
 * params[last_id].
 */
package com.torlavio.youxitang.network.common;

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
import com.torlavio.youxitang.network.TestBean;
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean;

import io.reactivex.Flowable;

import java.util.List;

/**
 * The implementation shown is the enum singleton CommonModelImpl.INSTANCE. Every String argument
 * here ends up as one form field, and Retrofit leaves a null one out of the form rather than
 * sending it empty.
 */
public interface CommonModel {

    /**
     * Returns the article list for the given last_id. The implementation names the call
     * article.list and checks connectivity first.
     */
    Flowable<Result<List<TestBean>>> test(String last_id);

    /**
     * 获取资料库游戏的列表
     */
    Flowable<Result<List<SteamLibraryBean>>> fetchSteamGameLibraryList(String bookmark, String filterCategory, String filterOs,
                                                                  String filterPrice, String hasDLC, String isChineseOnly,
                                                                  String lastId);


    /**
     * 获取更多
     */
    Flowable<Result<List<SearchBean>>> fetchGameMoreList(String categoryId, String gameName, String lastId);


    /**
     * 获取游戏列表
     */
    Flowable<Result<List<GameBean>>> fetchGameList(String last_id);


    /**
     * 获取资料库游戏的列表
     */
    Flowable<Result<List<MobileLibraryListBean>>> fetchMobileGameLibraryList();


    /**
     * 获取评论列表
     */
    Flowable<Result<List<CommentInfoBean>>> getCommentList(String lastId, String objectId, String objectType);

    /**
     * 提交评论
     */
    Flowable<Result<SendMessageBean>> sendComment(String content, String objectId, String objectType);

    /**
     * 发帖子
     */
    Flowable<Result<PublishPostBean>> publishPost(String content, String gameId, String img, String title);

    /**
     * 获取社区列表
     */
    Flowable<Result<List<CommunityItem>>> getCommunityList(String filter, String gameId, String last_id, String orderType);

    /**
     * 获取消息列表
     */
    Flowable<Result<List<MessageListBean>>> getMessageList();

    /**
     * 获取消息列表
     */
    Flowable<Result<List<MessageInfoBean>>> fetchMessageInfo(String last_id, String messageType);

    /**
     * 获取最新的协议
     */
    Flowable<Result<AgreementBean>> getNewAgreement();

    /**
     * 获取游戏投票信息
     */
    Flowable<Result<CommunityVoteBean>> getCommunityVoteInfo(String gameId);

    /**
     * 游戏投票
     */
    Flowable<Result<BaseBooleanBean>> vote(String gameId);

    /**
     * 帖子浏览统计
     */
    Flowable<Result<BaseBooleanBean>> postViewCount(String postId);

    /**
     * 收藏详情
     */
    Flowable<Result<CollectionDetailBean>> collectionInfo(String collectionId);


    /**
     * 清空某个类型的消息列表
     */
    Flowable<Result<String>> cleanMessageList(String messageType);

    /**
     * 游戏纠错
     *
     * @param content      错误内容
     * @param gameId       游戏id
     * @param feedbackType 反馈类型
     */
    Flowable<Result<BaseBooleanBean>> reportGameError(String content, String gameId, ReportErrorActivity.ErrorType feedbackType);
}
