package com.torlavio.youxitang.gaminglibrary.steamlist;

import com.evvenix.base.lifecycle.BaseView;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.gaminglibrary.beans.FilterTagBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;
import com.torlavio.youxitang.gaminglibrary.steam.SortType;

import java.util.List;

public final class SteamLibraryContract {

    /**
     * The presenter uses the emptiness of getGames to choose between full-screen states and
     * keeping the current list. replaceGames can receive an empty list. getCategory must return
     * POPULAR, DISCOUNT, NEW or RANKING, or the presenter constructor throws.
     */
    public interface SteamLibraryView extends BaseView {
        /**
         * @property getCategory 获取当前类别
         */
        SortType getCategory();

        /**
         * @property setRefreshing 设置刷新状态
         */
        void setRefreshing(boolean isRefreshing);

        /**
         * @property showContent 显示内容
         */
        void showContent();


        /**
         * @property hideRefreshing 隐藏加载动画
         */
        void hideRefreshing();

        /**
         * @property getGames 当前已显示的游戏
         */
        List<SteamListBeans> getGames();

        /**
         * @property replaceGames 替换游戏列表
         */
        void replaceGames(List<? extends SteamListBeans> updatedGames);

        /**
         * @property appendGames 添加游戏
         */
        void appendGames(List<? extends SteamListBeans> additionalGames);

        /**
         * @property showNoMoreData 无更多数据
         */
        void showNoMoreData();

        /**
         * @property showLoadMoreError 加载更多失败
         */
        void showLoadMoreError();

    }

    /**
     * onFilterTagsLoaded reads only the first three tags, by position. loadMoreGames continues
     * from the id taken from the last non-empty page, while loadGames always starts again from the
     * first page.
     */
    public interface Presenter extends LifecycleContracts.LifecycleCallback {

        /**
         * @property onBookmarkSelected 切换书签
         */
        void onBookmarkSelected(String bookmark);

        /**
         * @property onFilterTagsLoaded 筛选标签变化
         */
        void onFilterTagsLoaded(List<FilterTagBean> filterTagBeans);

        /**
         * @property onHasDlcChanged 是否有dlc
         */
        void onHasDlcChanged(boolean hasDlc);

        /**
         * @property onChineseOnlyChanged 仅中文支持
         */
        void onChineseOnlyChanged(boolean chineseOnly);

        /**
         * @property loadGames 加载游戏
         */
        void loadGames();

        /**
         * @property loadMoreGames 加载更多游戏
         */
        void loadMoreGames();

    }
}
