/*
 * Shows a paged game list with pull-to-refresh and load-more, first filled from the cached JSON of
 * the last good first page, and refreshes it from the "game.list" API. onCreateView builds the
 * views and may show a one-time tour guide on the avatar. onViewCreated then requests the first
 * page. loadGameList branches on the cursor: "0" means a first page that replaces the list, and
 * any other value is the last game id, whose page is appended. onResume reloads the avatar each
 * time, and avatar taps dismiss the guide and go to the listener given to setClickListener.
 */
package com.torlavio.youxitang.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvenix.base.BaseFragment;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.common.UcmManager;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.game.bean.GameListDetailBean;
import com.torlavio.youxitang.util.ChannelUtils;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.meituan.android.walle.WalleChannelReader;
import com.google.gson.reflect.TypeToken;
import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private GameListAdapter adapter;
    private HeaderRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private RoundedImageView userAvatar;
    private LoadStatusView statusView;

    private View.OnClickListener clickListener;

    private TourGuide guide;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null, false);

        initViews(rootView);

        // Must run after initViews, because the guide is played on userAvatar, which initViews
        // assigns; called earlier, playOn would get null.
        showGuide();

        return rootView;
    }

    // 首次进入时在用户头像上显示一次引导
    private void showGuide() {
        // The guide is skipped for a third-party channel whose remote config sets
        // "g_show_switch_platform" to true; the config lookup defaults to false, so a missing flag
        // still shows it.
        if (ChannelUtils.isThirdPartyChannel() && UcmManager.getInstance().getChannelBoolConfig("g_show_switch_platform"
                , WalleChannelReader.getChannel(getContext()), false)) {
            return;
        }

        // The flag is stored as true before the guide is built, so the guide appears at most once
        // until app data is cleared, even if it is never tapped.
        SharedPreferences sp = getActivity().getSharedPreferences("entry_app", Context.MODE_PRIVATE);
        boolean isShowGuide = sp.getBoolean("isShowGuide", false);

        if (!isShowGuide) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isShowGuide", true);
            editor.apply();

            // The tooltip slides in from 500 px to the right of its final spot and bounces for 1.5
            // s; fillAfter keeps it at the end position.
            TranslateAnimation translateAnimation = new TranslateAnimation(500, 0, 0, 0);
            translateAnimation.setDuration(1500);
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new BounceInterpolator());

            ViewGroup customView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, null, false);
            ToolTip toolTip = new ToolTip()
                    .setEnterAnimation(translateAnimation)
                    .setShadow(false)
                    .setCustomView(customView);
            // The hole radius is half of 30 dp, a 15 dp circle around the avatar. The click
            // listener reads guide, which is assigned at 97 before any tap can reach it.
            Overlay overlay = new Overlay()
                    .setBackgroundColor(Color.parseColor("#99000000"))
                    .disableClick(true)
                    .setHoleRadius(DensityUtil.dpToPx(30, getContext()) / 2)
                    .setOnClickListener(v -> guide.cleanUp()).setStyle(Overlay.Style.Circle);

            // Kept in a field so onClick can call cleanUp when the avatar itself is tapped.
            guide = TourGuide.init(getActivity())
                    .with(TourGuide.Technique.Click)
                    .setToolTip(toolTip)
                    .setOverlay(overlay).playOn(userAvatar);
        }
    }

    private void initViews(View view) {
        userAvatar = (RoundedImageView) view.findViewById(R.id.user_center);
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.home_recycle);
        userAvatar.setOnClickListener(this);

        // 游戏列表
        adapter = new GameListAdapter(getActivity(), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The spinner is turned on only when a network exists; the first loadGameList call from
        // onViewCreated turns it off on every path.
        if (NetworkUtil.isNetworkAvailable(getContext()))
            refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from cursor "0", so a successful reply replaces the list rather
                // than appending.
                loadGameList("0");
            }
        });

        recyclerView.setLoadMoreListener(new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The id of the last loaded game is the cursor for the next page.
                loadGameList(adapter.findLastGameId());
            }
        });

        // This key is written at 196 only after a non-empty first page. A missing or unreadable
        // entry, or a null parse result, throws inside the try, and the list stays empty until the
        // network reply arrives.
        String jsonData = DataCache.getInstance().getPreferenceString("game.list");
        try {
            GameListDetailBean detail = (GameListDetailBean) GsonProvider.getGson().fromJson(jsonData,
                    new TypeToken<GameListDetailBean>() {
                    }.getType());
            adapter.setData(detail.getData());
        } catch (Exception e) {
            // 没有可用的缓存列表
        }
    }

    /**
     * The listener receives avatar taps after the guide is cleaned up. While it is null, a tap
     * only dismisses the guide.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first page is requested once the view exists, because the callbacks touch
        // statusView, refreshLayout and recyclerView.
        loadGameList("0");
    }

    /**
     * lastId "0" loads the first page; any other value is passed as params[last_id] to fetch the
     * page after that game.
     */
    public void loadGameList(final String lastId) {
        // 第一次加载 没网络的case
        if ("0".equals(lastId) && !NetworkUtil.isNetworkAvailable(getActivity())
                && adapter.getItemCount() == 0) {
            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
            statusView.showNoNet();
            refreshLayout.setRefreshing(false);
            return;
        }

        // 后续加载 没网络case
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {

            refreshLayout.setRefreshing(false);
            recyclerView.setLoadingMore(false);

            return;
        }

        // Both parameters are sent on every request; only last_id changes between the first page
        // and later pages.
        HttpManager.getInstance().newRequest()
                .setTag(HomeFragment.this)
                .setApiName("game.list")
                .addParam("params[last_id]", lastId)
                .addParam("apiVersion", "v3")
                .execute(new ModelCallback<GameListDetailBean>() {
                    @Override
                    public void onSuccess(int requestId, GameListDetailBean model) {
                        statusView.removeStateViews();
                        // 第一页
                        if ("0".equals(lastId)) {
                            refreshLayout.setRefreshing(false);

                            // 没加载到数据的case
                            if (model == null || model.getData() == null || model.getData().size() <= 0) {
                                statusView.setEmptyContent(R.drawable.zyb_null_non_news, "暂无相关情报");
                                statusView.showEmpty();
                                return;
                            }

                            // 加载成功
                            DataCache.getInstance().savePreference("game.list", model);

                            adapter.setData(model.getData());
                        } else {
                            recyclerView.setLoadingMore(false);

                            // 加载完没更多数据case
                            if (model == null || model.getData() == null || model.getData().isEmpty()) {
                                recyclerView.showNoMore();
                                return;
                            }

                            // 加载成功
                            statusView.removeStateViews();
                            adapter.appendData(model.getData());
                            // When a page is shorter than list_size, there is nothing left to
                            // load. For example, with list_size 20 and 12 items returned, the
                            // footer switches to no-more after appending.
                            if (model.getData().size() < model.getList_size()) {
                                recyclerView.showNoMore();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestId, String ret) {

                        // The pull-to-refresh spinner is stopped for both first-page and
                        // later-page failures.
                        refreshLayout.setRefreshing(false);

                        if ("0".equals(lastId)) {
                            // 第一页加载失败的case
                            statusView.setRetryClickListener(v -> {
                                refreshLayout.setRefreshing(true);
                                loadGameList("0");
                            });

                            // When cached or earlier items are visible, a toast is used so they
                            // are not covered by the failure screen.
                            if (!adapter.hasItems()) {
                                statusView.setFailedContent(R.drawable.zyb_null_load_failed, "游戏列表加载失败,点击重新加载");
                                statusView.showFailed();
                            } else {
                                ToastUtils.showToast("加载失败，请检查网络");
                            }

                        } else {
                            // 加载失败，请检查网路
                            recyclerView.showNoMoreText("加载失败，请检查网络");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center:

                if (guide != null) {
                    guide.cleanUp();
                }

                if (clickListener != null) {
                    clickListener.onClick(v);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 更新用户图标
        if (UserSession.getInstance().isLoggedIn()) {
            UserInfoBean user = UserSession.getInstance().getUserInfo();

            if (user != null) {
                UserInfoBean.UserMasterBean data = user.getData();
                if (data != null) {
                    Glide.with(ZybApplication.context)
                            .load(data.getAvatar())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(userAvatar);
                }
            }
        } else {
            // A logged-out user gets the skin's default drawable in place of the previous avatar.
            userAvatar.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.switch_bg));
        }
    }
}
