/*
 * Groups the two interfaces that the search screen and its presenter use to talk to each other.
 * SearchView lists the rendering callbacks. SearchPresenter lists the user-driven actions and,
 * through LifecycleCallback, also receives lifecycle events.
 */
package com.torlavio.youxitang.gaminglibrary.search;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.gaminglibrary.beans.MoreMobileGameBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;

import java.util.List;

public final class SearchContract {
    public interface SearchView extends LifecycleContracts.ToastView {
        /**
         * In SearchActivity this installs a new adapter, while updateHistory appends to the
         * current one.
         */
        void showHistory(List<? extends SteamListBeans> list);

        void showLoadingView();

        void hideStatusView();

        void showLoadFailed();

        void stopLoading();

        void enableLoadMore();

        void dismissLoading();

        void showNoNetwork();

        void showEmpty();

        void updateHistory(List<? extends SteamListBeans> list);

        void finishLoadMore();

        void hideKeyboard();

        /**
         * In SearchActivity this replaces the adapter, while updateGameList appends to an existing
         * MoreGameAdapter.
         */
        void showGameResults(List<? extends MoreMobileGameBean> list);

        void stopLoadingMore();

        void refreshHistoryStrings(List<String> strings);

        void showSuggestions(List<String> strings);

        void updateGameList(List<? extends MoreMobileGameBean> list);
    }

    public interface SearchPresenter extends LifecycleContracts.LifecycleCallback {
        void clearAllHistory();

        void deleteHistory(String keyword);

        void loadMore();

        void retry();

        /**
         * SearchActivity passes the raw edit text here, so the keyword may be empty.
         */
        void search(String keyword);

        void loadSuggestions();
    }

}
