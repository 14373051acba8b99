/*
 * Loads a game's community vote info and sends votes, keeping a local copy of the voter ids, voter
 * avatars and a voted flag. Info is loaded on onResume and refresh, and each reply clears and
 * refills the lists and resets the flag from the server. A click first checks the stored ids for
 * the current user; otherwise vote marks the flag, shows the user's avatar first and sends the
 * request. Load and vote errors both end in either the no-network or the load-failed view state.
 */
package com.torlavio.youxitang.community.vote;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.community.beans.CommunityVoteBean;
import com.torlavio.youxitang.network.baseBean.BaseBooleanBean;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class VotePresenterImpl extends BasePresenter implements VoteContract.VotePresenter {
    /**
     * Both lists are refilled from each info reply and are only read by vote and onVoteClicked.
     */
    private final List<String> avatars;
    private final String gameId;
    private final CommonModel model;
    private final VoteContract.VoteView view;
    private boolean voted;
    private final List<String> userIds;

    static final class LoadFailedConsumer implements Consumer<Throwable> {
        final VotePresenterImpl presenter;

        LoadFailedConsumer(VotePresenterImpl votePresenterImpl) {
            this.presenter = votePresenterImpl;
        }

        @Override
        public final void accept(Throwable it) {
            // Only an ApiException of the no-network type shows no network; every other throwable,
            // including other API errors, shows load failed.
            if (it instanceof ApiException && Intrinsics.areEqual(((ApiException) it).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                this.presenter.view.showNoNetwork();
            } else {
                this.presenter.view.showLoadFailed();
            }
        }
    }

    static final class VoteInfoConsumer implements Consumer<Result<CommunityVoteBean>> {
        final VotePresenterImpl presenter;

        VoteInfoConsumer(VotePresenterImpl votePresenterImpl) {
            this.presenter = votePresenterImpl;
        }

        @Override
        public final void accept(Result<CommunityVoteBean> result) {
            // The lists are cleared before they are refilled, so voters from an earlier reply
            // never linger.
            this.presenter.view.resetVoters();
            this.presenter.userIds.clear();
            this.presenter.avatars.clear();
            this.presenter.view.showVoteInfo(result.getData());
            // Any isVote value other than "0", null included, counts as voted; areEqual(null, "0")
            // is false, so a null value still sets the flag to true.
            this.presenter.voted = !Intrinsics.areEqual(result.getData().isVote(), "0");
            // A null list leaves its cleared copy empty.
            if (result.getData().getUserList() != null) {
                this.presenter.userIds.addAll(result.getData().getUserList());
            }
            if (result.getData().getAvatarList() != null) {
                this.presenter.avatars.addAll(result.getData().getAvatarList());
            }
        }
    }

    public VotePresenterImpl(CommonModel commonModel, VoteContract.VoteView voteView, String gameId) {
        super();
        this.model = commonModel;
        this.view = voteView;
        this.gameId = gameId;
        this.avatars = new ArrayList();
        this.userIds = new ArrayList();
    }

    @Override
    public void onResume() {
        loadVoteInfo();
    }

    private final void loadVoteInfo() {
        disposables.add(this.model.getCommunityVoteInfo(this.gameId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new VoteInfoConsumer(this), new LoadFailedConsumer(this)));
    }

    @Override
    public void vote() {
        // voted is set before the request, so repeated taps send only one request. A failed
        // request clears it.
        if (!this.voted) {
            this.view.showVoteLoading();
            this.voted = true;
            // Show the current user's avatar first while the request is running
            if (this.avatars.size() < 5) {
                Collection otherAvatars = new ArrayList();
                for (String avatar : this.avatars) {
                    // The user's existing avatar is dropped before being re-added at the front, so
                    // it never appears twice; for example, [a, me, b] becomes [me, a, b].
                    if (!Intrinsics.areEqual(avatar, this.view.getUserAvatar())) {
                        otherAvatars.add(avatar);
                    }
                }
                List shownAvatars = CollectionsKt.toMutableList((Collection) (List) otherAvatars);
                shownAvatars.add(0, this.view.getUserAvatar());
                this.view.showVoters(shownAvatars);
            }
            disposables.add(this.model.vote(this.gameId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BaseBooleanBean>>() {
                @Override
                public final void accept(Result<BaseBooleanBean> result) {
                    // Success reaches the view here. Errors clear voted and show the load failure.
                    VotePresenterImpl.this.view.onVoteSuccess();
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    VotePresenterImpl.this.voted = false;
                    // Reusing the load consumer gives vote failures the same no-network versus
                    // load-failed split as info loading.
                    new LoadFailedConsumer(VotePresenterImpl.this).accept(it);
                }
            }));
        }
    }

    @Override
    public void refresh() {
        loadVoteInfo();
    }

    @Override
    public void onVoteClicked() {
        // The ids come from the last info reply. If the current user is listed, a toast is shown,
        // the view is told, and voted is set, so vote() does nothing until a later reply resets
        // the flag.
        if (this.userIds.contains(this.view.getUserId())) {
            this.view.showToast("已投过票");
            this.view.onAlreadyVoted();
            this.voted = true;
            return;
        }
        vote();
    }
}
