/*
 * Sets out the calls between the post screen and its presenter. The presenter is a
 * LifecycleCallback, so adding it to a BaseFragment gives it that fragment's resume and destroy.
 * It reports back through the view's methods, and the toast method comes from ToastView.
 */
package com.torlavio.youxitang.community.detail;

import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;

import java.util.List;

/**
 * Pairs the post screen with its presenter, CommentPresenter.
 */
public final class CommunityDetailContract {

    public interface CommunityDetailView extends LifecycleContracts.ToastView {
        void showHeader();

        void showCommentCount(String count);

        void addComments(List<? extends CommentInfoBean> comments);

        void appendComments(List<? extends CommentInfoBean> comments);

        void scrollToTop();

        void showProgress();

        void hideProgress();

        void showLoading();

        void showNoNetwork();

        void showLoadFailed();

        void showEmpty();

        void stopLoadingMore();

        void finishLoadMore();

        void hideLoadStatus();

        void onCommentSuccess();

        void onCommentFailed();

        /**
         * The view supplies the current user to the presenter.
         */
        UserInfoBean getUserInfo();
    }

    /**
     * The presenter also receives lifecycle callbacks, so it can be registered with
     * addLifecycleCallback.
     */
    public interface CommunityDetailPresenter extends LifecycleContracts.LifecycleCallback {
        /** Loads the first page again. */
        void reloadComments();

        /** Loads the page after the last loaded comment. */
        void refreshComments();

        void likePost();

        /**
         * The result comes back through onCommentSuccess or onCommentFailed.
         */
        void sendComment(String commentText);
    }
}
