/*
 * Drives the game list screen from the shared GameListManager state. loadData runs on every
 * onResume and picks what GameListView shows: an error, no network, the empty state, placeholder
 * cards, the discover list, or an interest list with a countdown. The presenter keeps three lists
 * (discover, interest, liked) plus a startTime, which later countdown calls subtract from the
 * manager's wait time. onItemAction handles actions on discover cards and reports them to the
 * server. At position 0 it picks the next panel, and at position 1 it asks for a new page.
 * loadData must run before the other methods, because it creates the lists they use.
 */
package com.torlavio.youxitang.home.game;

import com.evvenix.base.UserSession;
import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.base.util.NetworkUtil;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameDetailBean;
import com.torlavio.youxitang.home.entity.GameSelectResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏列表Presenter
 */
public class GameListPresenter extends BasePresenter {
    private GameListView view;
    private List<GameDetailBean.DataBean.DiscoverListBean> discoverList;
    private List<GameDetailBean.DataBean.InterestListBean> interestList;
    private List<GameDetailBean.DataBean.InterestListBean> likedList;
    /**
     * Millisecond time when the current countdown began. Remaining time is computed as
     * waitTime*1000 - (now - startTime), so a waitTime of 60 with 20000 ms elapsed gives 40000 ms.
     */
    private long startTime;

    GameListPresenter(GameListView view) {
        this.view = view;
    }

    /**
     * onResume里面调用load加载数据, 处理各种情况下的缺省页和列表
     * <p>
     * 网络状况不同, 页面不同显示加载结果
     */
    @Override
    public void onResume() {
        loadData();
    }

    /**
     * 刷新时， 取消倒计时和显示列表
     */
    public void onRefresh() {
        view.showContent();
        view.cancelCountdown();
        GameListManager.getInstance().resetPaging();
    }

    /**
     * 数据初始加载, 各种情况下的状态显示
     */
    public void loadData() {
        // New lists are made on every call, so interest or liked entries gathered through
        // onItemAction before a resume are dropped.
        discoverList = new ArrayList<>();
        interestList = new ArrayList<>();
        likedList = new ArrayList<>();
        // 数据已载入, 处理缺省页
        if (null != GameListManager.getInstance().getDetail()) {

            // A detail with no data is shown as an error. Otherwise the discover list wins over
            // the interest list, and the empty interest panel with a countdown appears only when
            // both are absent.
            if (null == GameListManager.getInstance().getDetail().getData()) {
                view.showError();

            } else if (GameListManager.getInstance().hasDiscoverList()) {
                startRefresh();

            } else if (GameListManager.getInstance().hasInterestList()) {
                // Both countdown branches reset startTime to now and pass the full wait, so a wait
                // of 30 becomes 30000 ms.
                startTime = System.currentTimeMillis();
                view.showCountdown(GameListManager.getInstance().getWaitTime() * 1000L);
                // 显示感兴趣的游戏
                view.showInterestList(GameListManager.getInstance().getDetail().getData().getInterest_list());

            } else {
                startTime = System.currentTimeMillis();
                view.showCountdown(GameListManager.getInstance().getWaitTime() * 1000L);
                view.showEmptyInterests();
            }

        } else {
            // With no detail yet, network absence is checked first, then a recorded load failure,
            // then an in-flight load. If none of these applies, an error is shown.
            if (!NetworkUtil.isNetworkAvailable(ZybApplication.context)) {
                view.showNoNetwork();
            } else if (GameListManager.getInstance().isLoadFailed()) {
                view.showEmptyState();
            } else if (GameListManager.getInstance().isLoading()) {
                // 加载中, 暂未得到数据回调, 显示占位卡片
                addPlaceholders();
                // While loading, the view gets three placeholder cards so the list has shape
                // before the data callback arrives.
                view.showDiscoverList(discoverList);
                view.showContent();
            } else {
                view.showError();
            }

        }
    }

    /**
     * 刷新兴趣列表数据
     */
    public void refreshInterests() {
        // Requires loadData to have run, since loadData creates interestList.
        interestList.clear();
        if (GameListManager.getInstance().hasInterestList()) {
            interestList.addAll(GameListManager.getInstance().getDetail().getData().getInterest_list());
        }
        // Nothing is pushed to an inactive view, but interestList is still rebuilt so a later
        // refreshView or onItemAction sees current data.
        if (view.isActive()) {
            if (GameListManager.getInstance().hasDiscoverList()) {
                loadDiscoverList();
                view.showDiscoverList(discoverList);
            } else {
                if (interestList.size() > 0) {
                    view.showInterestList(interestList);
                } else {
                    view.showEmptyInterests();
                }
                long wait = GameListManager.getInstance().getWaitTime() * 1000L;
                // Remaining time keeps counting from the startTime of the earlier countdown, not
                // from this call.
                view.showCountdown(wait - System.currentTimeMillis() + startTime);
            }
        }
    }

    /**
     * 开始刷新, 显示发现列表
     */
    public void startRefresh() {
        // startTime is reset even though no countdown is shown here, so a later countdown from
        // refreshView or onItemAction counts from the start of this refresh.
        view.showLoading();
        view.hideStatus();
        startTime = System.currentTimeMillis();
        loadDiscoverList();
        view.showDiscoverList(discoverList);

        // interestList is rebuilt from the server data, which replaces entries added locally by
        // onItemAction.
        interestList.clear();
        if (GameListManager.getInstance().hasInterestList()) {
            interestList.addAll(GameListManager.getInstance().getDetail().getData().getInterest_list());
        }
    }

    /**
     * 组件操作回调
     *
     * @param position 位置
     * @param state    操作状态
     */
    void onItemAction(int position, int state) {
        // Without login, no position is read and nothing is reported; the view only prompts a
        // login.
        if (!UserSession.getInstance().isLoggedIn()) {
            // 未登录状况
            view.promptLogin();

        } else {
            // 已登录状况
            GameDetailBean.DataBean.DiscoverListBean bean = discoverList.get(position);
            final String gameId = bean.getId();
            // State 8 copies the card's icon, name and id into a new interest bean, appends it to
            // both interestList and likedList, and reports flag "2". State 4 only reports flag
            // "1". Any other state reports nothing but still runs the position checks below.
            if (state == 8) {
                GameDetailBean.DataBean.InterestListBean interestListBean = new GameDetailBean.DataBean.InterestListBean();
                interestListBean.setGame_icon_url(bean.getGame_icon_url());
                interestListBean.setGame_name(bean.getGame_name());
                interestListBean.setId(bean.getId());
                interestList.add(interestListBean);
                likedList.add(interestListBean);
                reportFlag(gameId, "2");

            } else if (state == 4) {
                reportFlag(gameId, "1");
            }
            // After position 0, tags are readjusted and the next panel is chosen. When the manager
            // is idle, has a discover list and serverPage is at most 5, the liked panel is shown;
            // otherwise the interest panel with the remaining countdown is shown. While loading,
            // serverPage 5 or more gives the interest panel and below 5 gives the liked panel. So
            // serverPage 5 leads to the liked panel when idle but the interest panel while
            // loading.
            if (position == 0) {
                // 校准标签
                GameLabelManager.getInstance().readjustTags();
                if (!GameListManager.getInstance().isLoading()) {
                    if (GameListManager.getInstance().hasDiscoverList()
                            && GameListManager.getInstance().getServerPage() <= 5) {
                        if (likedList.size() > 0) {
                            view.showLikedList(likedList);
                        } else {
                            view.showEmptyLiked();
                        }

                    } else {
                        if (interestList.size() > 0) {
                            view.showInterestList(interestList);
                        } else {
                            view.showEmptyInterests();
                        }
                        long wait = GameListManager.getInstance().getWaitTime() * 1000L;
                        view.showCountdown(wait - System.currentTimeMillis() + startTime);
                    }

                } else {
                    if (GameListManager.getInstance().getServerPage() >= 5) {
                        if (interestList.size() > 0) {
                            view.showInterestList(interestList);
                        } else {
                            view.showEmptyInterests();
                        }
                        long wait = GameListManager.getInstance().getWaitTime() * 1000L;
                        view.showCountdown(wait - System.currentTimeMillis() + startTime);

                    } else {
                        if (likedList.size() > 0) {
                            view.showLikedList(likedList);
                        } else {
                            view.showEmptyLiked();
                        }
                    }
                }
            }
            // An action on position 1 requests a new page and readjusts tags through resetState.
            if (position == 1) {
                resetState();
            }
        }
    }

    /**
     * 填充占位符
     */
    private void addPlaceholders() {
        // 当没有数据载入, 放入三个相同的占位对象
        GameDetailBean.DataBean.DiscoverListBean discoverListBean = new GameDetailBean.DataBean.DiscoverListBean();
        discoverListBean.setPlace(true);
        // The same bean instance is added three times, so any change to it shows in all three
        // placeholder cards.
        discoverList.add(discoverListBean);
        discoverList.add(discoverListBean);
        discoverList.add(discoverListBean);
    }

    /**
     * 加载发现列表
     */
    private void loadDiscoverList() {
        // likedList is cleared together with the discover list, so the liked panel only holds
        // actions on the currently loaded page. This requires the manager's detail and its data to
        // be non-null.
        discoverList.clear();
        likedList.clear();
        // 当有data的发现列表可以加载
        discoverList.addAll(GameListManager.getInstance().getDetail().getData().getDiscover_list());
    }

    /**
     * 该方法专门用来重启服务器游戏列表加载的
     */
    public void resetState() {
        // 请求新列表
        GameListManager.getInstance().loadPage();
        // 校准标签数据
        GameLabelManager.getInstance().readjustTags();
    }

    /**
     * 刷新列表显示
     */
    public void refreshView() {
        // While the manager is loading, only the content area is shown and the lists are left
        // unchanged.
        if (!GameListManager.getInstance().isLoading()) {
            if (GameListManager.getInstance().hasDiscoverList()) {
                loadDiscoverList();
                view.showDiscoverList(discoverList);

            } else {
                if (interestList.size() > 0) {
                    view.showInterestList(interestList);
                } else {
                    view.showEmptyInterests();
                }
                long wait = GameListManager.getInstance().getWaitTime() * 1000L;
                view.showCountdown(wait - System.currentTimeMillis() + startTime);
            }

        } else {
            view.showContent();
        }
    }

    /**
     * 告知服务器, 当前游戏的状态
     *
     * @param gameId 游戏ID
     * @param flag   操作标记
     */
    private void reportFlag(String gameId, String flag) {
        // The request is tagged with this presenter. Both callbacks are empty, so the report's
        // outcome never changes the UI or the local lists.
        HttpManager.getInstance().newRequest().setTag(this)
                .setApiName("discover.report")
                .addParam("params[game_id]", gameId)
                .addParam("params[flag]", flag)
                .execute(new ModelCallback<GameSelectResult>() {
                    @Override
                    public void onSuccess(int iTag, GameSelectResult result) {

                    }

                    @Override
                    public void onFailure(int iTag, String err) {

                    }
                });
    }
}
