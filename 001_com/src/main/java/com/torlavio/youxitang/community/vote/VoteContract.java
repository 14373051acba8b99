/*
 * Pairs the interfaces for the vote screen. The view supplies the current user's id and avatar and
 * renders loading, info, voter, already-voted, success and failure states; the presenter reacts to
 * lifecycle callbacks, vote clicks, refresh and voting.
 */
package com.torlavio.youxitang.community.vote;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.community.beans.CommunityVoteBean;

import java.util.List;

public final class VoteContract {

    public interface VoteView extends LifecycleContracts.ToastView {
        String getUserAvatar();

        String getUserId();

        void onAlreadyVoted();

        void onVoteSuccess();

        void resetVoters();

        void showLoadFailed();

        void showNoNetwork();

        void showVoteInfo(CommunityVoteBean communityVoteBean);

        void showVoteLoading();

        /**
         * VotePresenterImpl passes avatar strings here, with the current user's avatar first.
         */
        void showVoters(List<String> list);
    }

    public interface VotePresenter extends LifecycleContracts.LifecycleCallback {
        void onVoteClicked();

        void refresh();

        void vote();
    }
}
