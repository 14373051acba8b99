/*
 * Fetches one collection's detail on an IO thread and hands it to the view on the main thread,
 * sorting each reply into error, empty or content. Each subscription is added to the inherited
 * disposables.
 */
package com.torlavio.youxitang.collection.detail;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.game.CollectionDetailContract;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.functions.Consumer;

public class CollectionDetailPresenter extends BasePresenter implements CollectionDetailContract.CollectionDetailPresenter {
    private CollectionDetailContract.CollectionDetailView view;
    private CommonModel model;

    public CollectionDetailPresenter(CommonModel model, CollectionDetailContract.CollectionDetailView view) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onResume() {
    }

    /**
     * fromCache does not choose the data source, because collectionInfo(id) is called the same way
     * either way; the flag is only passed through to showList.
     */
    public void loadCollection(final boolean fromCache, String id) {
        disposables.add(this.model.collectionInfo(id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<CollectionDetailBean>>() {
            @Override
            public void accept(Result<CollectionDetailBean> collectionBeanResult) {
                // A null result or null data shows the error state. A null or empty game list
                // shows the empty state even when collection info is present, so showDetail and
                // showFooter are then never called. Otherwise the view gets list, detail and
                // footer in that order.
                if (collectionBeanResult == null || collectionBeanResult.getData() == null) {
                    CollectionDetailPresenter.this.view.showError();
                } else if (collectionBeanResult.getData().getGame_list() == null || collectionBeanResult.getData().getGame_list().isEmpty()) {
                    CollectionDetailPresenter.this.view.showEmpty();
                } else {
                    CollectionDetailPresenter.this.view.showList(fromCache, collectionBeanResult.getData());
                    CollectionDetailPresenter.this.view.showDetail(collectionBeanResult.getData());
                    CollectionDetailPresenter.this.view.showFooter(collectionBeanResult.getData());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed request ends in the same showError as a reply with no data.
                throwable.printStackTrace();
                CollectionDetailPresenter.this.view.showError();
            }
        }));
    }
}
