/*
 * Pairs the display callbacks for a collection detail screen with its presenter type; the view
 * side covers empty, detail, list page, error and footer, while the presenter adds nothing to the
 * lifecycle callback.
 */
package com.torlavio.youxitang.game;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;

public class CollectionDetailContract {

    public interface CollectionDetailView extends LifecycleContracts.ToastView {
        void showEmpty();
        void showDetail(CollectionDetailBean obj);
        void showList(boolean refresh, CollectionDetailBean list);
        void showError();
        void showFooter(CollectionDetailBean detail);
    }

    public interface CollectionDetailPresenter extends LifecycleContracts.LifecycleCallback {
    }
}
