/*
 * Shows the signed-in user's reserved games in a three-column grid that loads page by page from
 * the "mine.reservations" API. onCreateView inflates the layout and bindViews wires up the grid,
 * the adapter and the status view. onViewCreated then starts the first load with the cursor "0"
 * and logs an event through EventUtil. loadReservations handles every load: the cursor "0" means a
 * fresh load that drives the full-screen status view (no network, loading, empty or failed), and
 * any other cursor is the id of the last shown game, whose results are appended. Paging stops once
 * a page comes back empty or shorter than the server's list_size.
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
import com.torlavio.youxitang.detail.view.GridSpacingItemDecoration;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.user.entity.SelectDetailBean;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class ReservationListFragment extends BaseFragment {

    private HeaderRecyclerView recyclerView;
    private FavoritesAdapter adapter;
    private LoadStatusView statusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        LayoutInflater layoutInflater=LayoutInflater.from(getContext());
        // Inflated with no parent, so the root's XML layout_ parameters are not resolved against
        // container.
        View view=layoutInflater.inflate(R.layout.fragment_game_center,null,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "0" is the first-page cursor; it is also the only cursor that shows the full-screen
        // status states.
        loadReservations("0");
        EventUtil.logEvent(getActivity(),getResources().getString(R.string.umeng_game_met_id), getResources().getString(R.string.umeng_game_met_event));
    }

    public void bindViews(View view) {
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.played_recycler);
        adapter = new FavoritesAdapter(getContext());
        // Three items per row; the load-more footer and spacing are handled by HeaderRecyclerView
        // and the decoration.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(14,false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            // The cursor is the id of the adapter's last item, so with 12 games loaded, item 11's
            // id is sent as last_id.
            @Override
            public void onLoadMore() {
                // continue paging from the id of the last loaded game
                loadReservations(((SelectDetailBean.DataBean) adapter.getGames().get(adapter.getItemCount() - 1)).getId());
            }
        });
        recyclerView.setNoMoreBg(SkinResources.getSkinColor(R.color.B2, getContext()));
        // Retry always restarts from the first page, which replaces the adapter contents rather
        // than appending.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReservations("0");
            }
        });
    }


    /**
     * lastId is the paging cursor sent as params[last_id]; the same closure value decides in the
     * callbacks whether the reply belongs to a first or a later page.
     */
    public void loadReservations(final String lastId) {

        // Only a first-page load checks the network up front and shows the loading state; later
        // pages go straight to the request and rely on onFailure.
        if ("0".equals(lastId)) {
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                statusView.showNoNet();
                return;
            }
            statusView.showLoading();
        }
        NetworkUtil.isNetworkAvailable(getContext());
        HttpManager.getInstance()
                .newRequest()
                .setTag(this)
                .addParam("params[last_id]", lastId)
                .setApiName("mine.reservations")
                .execute(new ModelCallback<SelectDetailBean>() {
                    // Reached from onSuccess. The overlay and the footer spinner are cleared for
                    // every reply before the page is judged.
                    public void onResult(int id, SelectDetailBean selectBean) {
                        statusView.removeStateViews();
                        recyclerView.setLoadingMore(false);
                        if ("0".equals(lastId)) {

                            if (selectBean == null || selectBean.getData() == null || selectBean.getData().isEmpty()) {
                                statusView.setEmptyContent(R.drawable.zyb_null_non_game, "没有预约的游戏");
                                statusView.showEmpty();
                            } else {
                                // A page shorter than list_size is the last one: with list_size 10
                                // and 8 items returned, further loading is turned off while the 8
                                // items are still shown.
                                if (selectBean.getData().size() < selectBean.getList_size()) {
                                    recyclerView.setCanLoad(false);
                                }
                                // A first page replaces whatever the adapter held, so a retry or
                                // reload never duplicates items.
                                adapter.replaceGames(selectBean.getData());
                            }

                        } else {
                            // An empty later page ends paging without touching the items already
                            // shown.
                            if(selectBean == null || selectBean.getData() == null || selectBean.getData().isEmpty()){
                                recyclerView.setCanLoad(false);
                            }else{
                                if (selectBean.getData().size() < selectBean.getList_size()) {
                                    recyclerView.setCanLoad(false);
                                } else {
                                    recyclerView.setLoadingMore(false);
                                }
                                adapter.appendGames(selectBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int id, String message) {
                        // A failed later page leaves the grid and status view as they are and only
                        // stops the footer spinner; only a failed first page shows the
                        // tap-to-retry state.
                        if ("0".equals(lastId)) {
                            statusView.setFailedContent(R.drawable.zyb_null_non_news, "游戏飞到火星去了,点击重新加载");
                            statusView.showFailed();
                        }
                        recyclerView.setLoadingMore(false);
                    }

                    @Override
                    public void onSuccess(int id, SelectDetailBean result) {
                        onResult(id, result);
                    }
                });
    }
}
