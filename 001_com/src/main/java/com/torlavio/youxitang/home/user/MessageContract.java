/*
 * Pairs a message view interface with its presenter. The presenter loads, pages, clears and
 * reloads messages. The view receives full lists, appended pages, system messages and
 * notifications, plus refresh, loading and paging-error states.
 */
package com.torlavio.youxitang.home.user;

import com.evvenix.base.lifecycle.BaseView;
import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;

import java.util.List;

public final class MessageContract {

    public interface MessageView extends BaseView {

        void showMessages(List<MessageInfoBean> messages);

        void appendMessages(List<MessageInfoBean> messages);

        void showSystemMessages(List<MessageInfoBean> messages);

        void showNotifications(List<MessageInfoBean> messages);

        void showEmpty();

        /**
         * Paging inputs that the presenter can read back from the view.
         */
        int getPageSize();

        boolean hasMoreData();

        void hideRefreshing();

        void hideLoadingView();

        void showMoreError();

        void hideMoreError();
    }

    public interface MessagePresenter extends LifecycleContracts.LifecycleCallback {

        void loadMessages();

        void loadMore();

        void clearMessages();

        void reload();
    }
}
