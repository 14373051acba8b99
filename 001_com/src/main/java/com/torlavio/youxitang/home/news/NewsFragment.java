/*
 * Shows a paged news list with pull-to-refresh and load-more, plus an avatar button whose click is
 * handed to a host listener. At start the last cached first page is read from preferences and
 * shown, then the first page is requested from the network. loadNews takes a last-item id: the
 * first-page id means refresh, and any other id means append the next page. A non-empty first page
 * replaces the items and is cached again. Failures and empty results are shown through the status
 * view, a toast or the list footer, depending on whether anything is already listed. On each
 * resume the avatar is reloaded from the session.
 */
package com.torlavio.youxitang.home.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvenix.base.BaseFragment;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.base.entity.UserInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.net.GsonProvider;
import com.google.gson.reflect.TypeToken;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.NewsListDetail;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    private HeaderRecyclerView recyclerView;
    private NewsListAdapter adapter;
    private View.OnClickListener avatarClickListener;
    private LoadStatusView statusView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sent as last_id to request the first page; loadNews compares against it to choose between
     * the refresh and the append path.
     */
    private String firstPageId = "0";
    private RoundedImageView avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null, false);
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        avatarView = contentView.findViewById(R.id.user_center);
        statusView = contentView.findViewById(R.id.status_view);
        refreshLayout = contentView.findViewById(R.id.refresh_layout);
        recyclerView = contentView.findViewById(R.id.home_recycle);
        avatarView.setOnClickListener(this);
        adapter = new NewsListAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The spinner is turned on before the first request; the success and failure callbacks in
        // loadNews turn it off.
        refreshLayout.setRefreshing(true);
        // Pull-to-refresh always restarts from the first page, while load-more passes the
        // adapter's last news id as the cursor for the next page.
        refreshLayout.setOnRefreshListener(() -> loadNews(firstPageId));
        recyclerView.setLoadMoreListener(() -> loadNews(adapter.findLastNewsId()));
        // Show the cached first page until the request returns
        try {
            String jsonStr = DataCache.getInstance().getPreferenceString("article.list");
            // Any failure in this block, such as a null parse result or null data, lands in the
            // empty catch, and the list simply stays empty until the network answers.
            NewsListDetail cachedNews = GsonProvider.getGson().fromJson(jsonStr, new TypeToken<NewsListDetail>() {
            }.getType());
            adapter.setItems(cachedNews.getData());
        } catch (Exception e) {
        }
    }

    public void setAvatarClickListener(View.OnClickListener clickListener) {
        this.avatarClickListener = clickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first network load runs here, after initViews has wired the adapter and shown any
        // cached page.
        loadNews(firstPageId);
    }

    public void loadNews(final String lastId) {
        // The full-screen no-network state appears only for a first-page load, while offline, with
        // nothing listed. For example, with 10 cached items offline, control goes to the next
        // branch and only stops the spinners.
        if (firstPageId.equals(lastId) && !NetworkUtil.isNetworkAvailable(getActivity()) && adapter.getItemCount() == 0) {
            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
            statusView.showNoNet();
            refreshLayout.setRefreshing(false);
        } else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            recyclerView.setLoadingMore(false);
        } else {
            // The cursor and the API version travel as request params; the callback below uses the
            // captured lastId to tell a refresh from an append.
            HttpManager.getInstance().newRequest().setTag(this).setApiName("article.list")
                    .addParam("params[last_id]",lastId)
                    .addParam("apiVersion", "v2")
                    .execute(new ModelCallback<NewsListDetail>() {
                        @Override
                        public void onSuccess(int code, NewsListDetail response) {
                            // State views are cleared on every success, before the refresh and
                            // append paths split.
                            statusView.removeStateViews();
                            if (firstPageId.equals(lastId)) {
                                refreshLayout.setRefreshing(false);
                                if (response != null &&  response.getData() != null && response.getData().size() > 0 ) {
                                    // Only a non-empty first page overwrites the cache, so an
                                    // empty response keeps the previous cached page for the next
                                    // start.
                                    DataCache.getInstance().savePreference("article.list", response);
                                    adapter.setItems(response.getData());
                                } else {
                                    statusView.setEmptyContent(R.drawable.zyb_null_non_news, "暂无资讯内容");
                                    statusView.showEmpty();
                                }
                            } else {
                                recyclerView.setLoadingMore(false);
                                // An empty or missing next page ends paging with the no-more
                                // footer.
                                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                                    recyclerView.showNoMore();
                                }else{
                                    statusView.removeStateViews();
                                    adapter.appendItems(response.getData());
                                    // A page shorter than getList_size() is taken as the last one.
                                    // For example, 12 items against a list size of 20 shows the
                                    // no-more footer right after appending.
                                    if (response.getData().size() < response.getList_size()){
                                        recyclerView.showNoMore();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Both spinners are stopped whichever kind of load failed.
                            refreshLayout.setRefreshing(false);
                            recyclerView.setLoadingMore(false);
                            if (firstPageId.equals(lastId)) {
                                // The retry handler is re-registered on each first-page failure;
                                // it restarts the spinner and reloads from the first page.
                                statusView.setRetryClickListener(v ->{
                                    refreshLayout.setRefreshing(true);
                                    loadNews(firstPageId);
                                });
                                // The full-screen failure view is used only when the list is
                                // empty; with cached or loaded items a toast is shown and the list
                                // stays visible.
                                if (!adapter.hasItems()) {
                                    statusView.setFailedContent(R.drawable.zyb_null_load_failed, "资讯列表加载失败,点击重新加载");
                                    statusView.showFailed();
                                } else {
                                    ToastUtils.showToast("加载失败，请检查网络");
                                }
                            } else {
                                // A failed next-page load is reported in the list footer and
                                // leaves the existing items as they are.
                                recyclerView.showNoMoreText("加载失败，请检查网络");
                            }
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center:
                // Clicks are forwarded only after a host has called setAvatarClickListener;
                // otherwise they are ignored.
                if (avatarClickListener != null) {
                    avatarClickListener.onClick(v);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so that a login or logout made elsewhere is shown when the user
        // returns.
        if (UserSession.getInstance().isLoggedIn()) {
            UserInfoBean userInfoBean = UserSession.getInstance().getUserInfo();
            if (userInfoBean != null) {
                UserInfoBean.UserMasterBean userMasterBean = userInfoBean.getData();
                if (userMasterBean != null) {
                    // DiskCacheStrategy.NONE keeps Glide from using its disk cache, so a changed
                    // avatar at the same URL is fetched again.
                    Glide.with(ZybApplication.instance).load(userMasterBean.getAvatar()).diskCacheStrategy(DiskCacheStrategy.NONE).into(avatarView);
                }
            }
        } else {
            // Logged-out users see the skin's default drawable in place of an avatar.
            avatarView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.switch_bg));
        }
    }
}
