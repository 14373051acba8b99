package com.torlavio.youxitang.gaminglibrary.mobile;

import com.evvenix.base.lifecycle.BaseView;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;

import java.util.List;

/**
 * Contract interface for mobile gaming
 */
public final class MobileGamingContract {

    /**
     * Contract interface for mobile gaming view
     */
    public interface MobileGamingView extends BaseView {
        /**
         * Receives the whole category list, and each call replaces what is shown.
         */
        void showListData(List<MobileLibraryListBean> listBeans);

        /**
         * Stops the pull-to-refresh spinner and leaves the list as it is.
         */
        void hideRefreshing();
    }

    /**
     * Contract interface for mobile gaming presenter
     */
    public interface MobileGamingLibraryPresenter extends LifecycleContracts.LifecycleCallback {
        /**
         * 获取手游首页信息
         */
        void getListData();

        /**
         * 刷新首页数据
         */
        void refreshListData();
    }
}
