/*
 * Shows the user's favorited games in a two-column grid, fetched a page at a time from the
 * "mine.favorites" API. loadData("") is the refresh path, used by onCreate and the retry button.
 * It checks the network, drives the status view, and replaces the adapter's contents. Any other
 * argument is a page cursor from the load-more listener, and that page is appended. Paging stops
 * once a page returns fewer items than the response's list_size value or comes back empty.
 */
package com.torlavio.youxitang.home.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.evvenix.base.util.NetworkUtil;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view.GridSpacingItemDecoration;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.user.entity.SteamMyGameInfo;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class MySteamGameActivity extends BaseActivity {

    private LoadStatusView statusView;
    private HeaderRecyclerView recyclerView;
    private SteamMyGameAdapter adapter;

    public void initViews() {
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        recyclerView = (HeaderRecyclerView) findViewById(R.id.recycler_view);
        adapter = new SteamMyGameAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(15, false));
        recyclerView.setAdapter(adapter);

        // Each load-more request passes the id of the last game already held by the adapter as the
        // cursor for the next page.
        recyclerView.setLoadMoreListener(() -> {
            loadData(adapter.lastGameId());
        });
        recyclerView.setNoMoreText("没有更多游戏了");

        // Retry always goes through the refresh path, so the network check and loading view run
        // again.
        statusView.setRetryClickListener(v -> loadData(""));
    }

    /**
     * An empty lastId means a refresh, which owns the full-screen status view; any other value
     * only affects the recycler's load-more footer.
     */
    public void loadData(final String lastId) {
        if ("".equals(lastId)) {//刷新
            if (!NetworkUtil.isNetworkAvailable(this)) {
                statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                statusView.showNoNet();
                return;
            } else {
                statusView.showLoading();
            }
        }
        NetworkUtil.isNetworkAvailable(this);
        // The cursor is sent as params[last_id], so a refresh sends an empty string.
        HttpManager.getInstance().newRequest().setTag(this)
                .addParam("params[last_id]", lastId)
                .setApiName("mine.favorites").execute(new ModelCallback<SteamMyGameInfo>() {

            public void handleResult(int resultCode, SteamMyGameInfo data) {
                // Cleared first on every response, so neither the loading view nor the load-more
                // spinner stays visible whatever the outcome.
                statusView.removeStateViews();
                recyclerView.setLoadingMore(false);

                if ("".equals(lastId)) {//刷新
                    // A null response, a null list or an empty list on refresh all lead to the
                    // empty view, and the adapter is left untouched.
                    if (data == null || data.getData() == null || data.getData().isEmpty()) {
                        statusView.setEmptyContent(R.drawable.zyb_null_non_game, "没有收藏的游戏");
                        statusView.showEmpty();
                    } else {
                        // A short page marks the end; for example, with list_size 20 and 12 items
                        // returned, loading is disabled and the no-more footer shows. A full page
                        // of 20 leaves loading enabled.
                        if (data.getData().size() < data.getList_size()) {
                            recyclerView.setCanLoad(false);
                            recyclerView.showNoMore();
                        }
                        adapter.setGames(data.getData());
                    }
                } else {//加载
                    // On a later page, an empty result also ends paging, and nothing is appended.
                    if (data == null || data.getData() == null || data.getData().isEmpty()) {
                        recyclerView.setCanLoad(false);
                        recyclerView.showNoMore();
                    } else {
                        if (data.getData().size() < data.getList_size()) {
                            recyclerView.setCanLoad(false);
                            recyclerView.showNoMore();
                        } else {
                            recyclerView.setLoadingMore(false);
                        }
                        adapter.appendGames(data.getData());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed later page keeps the items already shown, and only the spinner is
                // reset; the failure view appears only on refresh.
                if ("".equals(lastId)) {
                    statusView.setFailedContent(R.drawable.zyb_null_non_news, "游戏飞到火星去了,点击重新加载");
                    statusView.showFailed();
                }
                recyclerView.setLoadingMore(false);
            }

            @Override
            public void onSuccess(int resultCode, SteamMyGameInfo data) {
                handleResult(resultCode, data);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steam_my_game);
        initViews();
        loadData("");
    }
}
