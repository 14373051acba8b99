/*
 * Shows the user's played games in a three-column grid through PlayedGameAdapter and pages them
 * from the mine.playedgames API. params[last_id] is "0" for the first page and the last loaded
 * game's id after that. Tapping a card opens GameDetailActivity for a result, and a RESULT_OK
 * return with request code 212 reloads from the first page. LoadStatusView covers first-page
 * loading, no-network, failure and empty states. HeaderRecyclerView's can-load flag stops paging
 * once a short or empty page arrives.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.GridSpacingItemDecoration;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.user.entity.PlayedDetailBean;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class PlayedGamesFragment extends BaseFragment {

    private PlayedGameAdapter playedAdaper;
    private HeaderRecyclerView playedRecycler;
    /**
     * Game of the last tapped card, kept after the detail page is started.
     */
    private PlayedDetailBean.DataBean bean;
    private LoadStatusView loaddingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_game_center, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Returning from the game detail page reloads the list
                case 212:
                    loadGames("0");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Each time the view is created, the first page is fetched and an analytics event is
        // logged with ids from string resources.
        loadGames("0");
        EventUtil.logEvent(getActivity(), getResources()
                .getString(R.string.umeng_game_played_id), getResources()
                .getString(R.string.umeng_game_played_event));
    }

    public void initView(View view) {
        loaddingView = (LoadStatusView) view.findViewById(R.id.status_view);
        playedRecycler = (HeaderRecyclerView) view
                .findViewById(R.id.played_recycler);
        playedAdaper = new PlayedGameAdapter(getActivity());
        playedAdaper.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The card's tag holds its PlayedDetailBean.DataBean; any cast or launch
                    // failure is swallowed and nothing opens.
                    bean = (PlayedDetailBean.DataBean) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("game_id", bean.getGame_id());
                    // page is sent as 1 alongside game_id, and request code 212 ties the return to
                    // the reload in onActivityResult.
                    intent.putExtra("page", 1);
                    intent.setClass(getActivity(), GameDetailActivity.class);
                    startActivityForResult(intent, 212);
                } catch (Exception e) {
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        playedRecycler.setLayoutManager(layoutManager);
        playedRecycler.addItemDecoration(new GridSpacingItemDecoration(14, false));
        playedRecycler.setAdapter(playedAdaper);
        playedRecycler.setLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks loading before reading the cursor. The last game's id becomes last_id,
                // which assumes the grid is not empty.
                playedRecycler.setLoadingMore(true);
                PlayedDetailBean.DataBean lastGame = playedAdaper.getGames().get(playedAdaper.getItemCount() - 1);
                loadGames(lastGame.getId());
            }
        });
        playedRecycler.setNoMoreBg(SkinResources.getSkinColor(R.color.B2, getContext()));
        playedRecycler.setNoMoreText("没有更多游戏了");
        // Retry from the failure or no-network view restarts at the first page.
        loaddingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGames("0");
            }
        });
    }

    /**
     * "0" selects the first page, and only then are the network check and the full-screen loading
     * view used; later pages go straight to the request.
     */
    public void loadGames(final String lastId) {
        if ("0".equals(lastId)) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                loaddingView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                loaddingView.showNoNet();
                return;
            }
            loaddingView.showLoading();
        }
        NetworkUtil.isNetworkAvailable(getContext());

        HttpManager.getInstance().newRequest()
                .setTag(this)
                .addParam("params[last_id]", lastId)
                .setApiName("mine.playedgames")
                .execute(new ModelCallback<PlayedDetailBean>() {
                    @Override
                    public void onSuccess(int anInt, PlayedDetailBean aBean) {
                        handleResult(anInt, aBean);
                    }

                    @Override
                    public void onFailure(int anInt, String aString) {
                        // Failure on a later page keeps the current games and only clears the
                        // loading-more flag.
                        if ("0".equals(lastId)) {
                            loaddingView.setFailedContent(R.drawable.zyb_null_non_news, "游戏飞到火星去了,点击重新加载");
                            loaddingView.showFailed();
                        }
                        playedRecycler.setLoadingMore(false);
                    }

                    public void handleResult(int anInt, PlayedDetailBean aBean) {
                        // State views are cleared before the result is examined; an empty first
                        // page adds the empty view back.
                        loaddingView.removeStateViews();
                        playedRecycler.setLoadingMore(false);
                        if ("0".equals(lastId)) {
                            if (aBean == null || aBean.getData() == null
                                    || aBean.getData().isEmpty()) {
                                loaddingView.setEmptyContent(R.drawable.zyb_null_non_game,
                                        "没有玩过的游戏");
                                loaddingView.showEmpty();
                            } else {
                                // Unlike later pages, the first page sets the can-load flag both
                                // ways, so a reload after a short page turns paging back on. For
                                // example, with list_size 20, 20 games returned enables it and 8
                                // returned disables it.
                                if (aBean.getData().size() < aBean.getList_size()) {
                                    playedRecycler.setCanLoad(false);
                                } else {
                                    playedRecycler.setCanLoad(true);
                                }
                                playedAdaper.setGames(aBean.getData());
                            }
                        } else {
                            // A null or empty later page ends paging without touching the list.
                            if (aBean != null && aBean.getData() != null
                                    && !aBean.getData().isEmpty()) {
                                if (aBean.getData().size() < aBean.getList_size()) {
                                    playedRecycler.setCanLoad(false);
                                } else {
                                    playedRecycler.setLoadingMore(false);
                                }
                                playedAdaper.appendGames(aBean.getData());
                            } else {
                                playedRecycler.setCanLoad(false);
                            }
                        }
                    }
                });
    }
}
