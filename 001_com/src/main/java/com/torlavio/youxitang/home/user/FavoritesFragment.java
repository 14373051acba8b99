/*
 * Shows the user's favorited games in a three-column grid backed by FavoritesAdapter in edit mode,
 * so each card's button toggles the favorite. Pages come from the mine.favorites API with
 * params[last_id]: "0" asks for the first page, and loading more passes the id of the last game in
 * the adapter. LoadStatusView covers first-page states (loading, no network, failure, empty).
 * HeaderRecyclerView's loading-more and can-load flags govern later pages.
 */
package com.torlavio.youxitang.home.user;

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
import com.torlavio.youxitang.detail.view.GridSpacingItemDecoration;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.user.entity.SelectDetailBean;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class FavoritesFragment extends BaseFragment {

    private FavoritesAdapter favoritesAdapter;
    private HeaderRecyclerView favoritesRecycler;
    private LoadStatusView loaddingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_game_center, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The first page is requested once the view exists, then an analytics event is logged with
        // ids taken from string resources.
        loadFavorites("0");
        EventUtil.logEvent(getActivity(), getResources()
                .getString(R.string.umeng_game_collected_id), getResources()
                .getString(R.string.umeng_game_collected_event));
    }

    public void initView(View view) {
        loaddingView = (LoadStatusView) view.findViewById(R.id.status_view);
        favoritesRecycler = (HeaderRecyclerView) view
                .findViewById(R.id.played_recycler);
        favoritesAdapter = new FavoritesAdapter(getContext());
        // Edit mode is set before the adapter is attached, so every card binds with the favorite
        // toggle.
        favoritesAdapter.setEditMode(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        favoritesRecycler.setLayoutManager(layoutManager);
        favoritesRecycler.addItemDecoration(new GridSpacingItemDecoration(14, false));
        favoritesRecycler.setAdapter(favoritesAdapter);
        favoritesRecycler.setLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The cursor is the id of the last loaded game, which relies on at least one game
                // being present when load-more fires.
                SelectDetailBean.DataBean lastFavorite = favoritesAdapter.getGames().get(favoritesAdapter.getItemCount() - 1);
                loadFavorites(lastFavorite.getId());
            }
        });
        favoritesRecycler.setNoMoreBg(SkinResources.getSkinColor(R.color.B2, getContext()));
        favoritesRecycler.setNoMoreText("没有更多游戏了");
        // Retry from the failure or no-network view restarts at the first page.
        loaddingView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFavorites("0");
            }
        });
    }

    /**
     * A lastId of "0" means the first page; any other value is the id of the last loaded item.
     */
    public void loadFavorites(final String lastId) {
        // Only the first page checks the network up front and shows the full-screen loading view;
        // later pages rely on onFailure.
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
                .setApiName("mine.favorites")
                .execute(new ModelCallback<SelectDetailBean>() {
                    @Override
                    public void onSuccess(int anInt, SelectDetailBean aBean) {
                        handleResult(anInt, aBean);
                    }

                    @Override
                    public void onFailure(int anInt, String aString) {
                        // A failed later page leaves the grid as it is; only the first page swaps
                        // in the failure view. The loading-more flag is cleared either way.
                        if ("0".equals(lastId)) {
                            loaddingView.setFailedContent(R.drawable.zyb_null_non_news, "游戏飞到火星去了,点击重新加载");
                            loaddingView.showFailed();
                        }
                        favoritesRecycler.setLoadingMore(false);
                    }

                    public void handleResult(int anInt, SelectDetailBean aBean) {
                        // State views are removed before the result is checked, so an empty first
                        // page adds the empty view back afterward.
                        loaddingView.removeStateViews();
                        favoritesRecycler.setLoadingMore(false);
                        if ("0".equals(lastId)) {
                            if (aBean == null || aBean.getData() == null
                                    || aBean.getData().isEmpty()) {
                                loaddingView.setEmptyContent(R.drawable.zyb_null_non_game,
                                        "没有收藏的游戏");
                                loaddingView.showEmpty();
                            } else {
                                // A page shorter than list_size ends paging. For example,
                                // list_size 20 with 12 games returned turns further loading off,
                                // while 20 returned leaves the flag unchanged.
                                if (aBean.getData().size() < aBean.getList_size()) {
                                    favoritesRecycler.setCanLoad(false);
                                }
                                favoritesAdapter.replaceGames(aBean.getData());
                            }
                        } else {
                            // For later pages, a null or empty reply also ends paging, and nothing
                            // is appended.
                            if (aBean != null && aBean.getData() != null
                                    && !aBean.getData().isEmpty()) {
                                if (aBean.getData().size() < aBean.getList_size()) {
                                    favoritesRecycler.setCanLoad(false);
                                } else {
                                    favoritesRecycler.setLoadingMore(false);
                                }
                                favoritesAdapter.appendGames(aBean.getData());
                            } else {
                                favoritesRecycler.setCanLoad(false);
                            }
                        }
                    }
                });
    }
}
