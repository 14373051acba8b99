/*
 * Loads the mobile game library list through the shared model and passes the outcome to the view
 * given at construction. Both loading methods run the same fetch on an IO thread and deliver
 * results on the Android main thread. Each subscription is added to the inherited disposables
 * container. getListData drives the full-screen states: loading, no data, list, failed and no
 * network. refreshListData only updates the list or ends the refresh indicator. In both methods a
 * response is sorted by whether its data is null, empty or non-empty.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.jvm.internal.Intrinsics;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class MobileLibraryPresenter extends BasePresenter
        implements MobileGamingContract.MobileGamingLibraryPresenter {
    
    private final CommonModel commonModel;
    private final MobileGamingContract.MobileGamingView mobileView;
    
    /**
     * Kotlin Intrinsics checks reject a null model or view here, so a bad wiring fails at
     * construction rather than on the first fetch.
     */
    public MobileLibraryPresenter(CommonModel commonModel, MobileGamingContract.MobileGamingView viewMobile) {
        Intrinsics.checkParameterIsNotNull(commonModel, "commonModel");
        Intrinsics.checkParameterIsNotNull(viewMobile, "viewMobile");
        this.commonModel = commonModel;
        this.mobileView = viewMobile;
    }

    /**
     * Static accessor that the anonymous consumers below use to reach the view, with the presenter
     * passed in explicitly.
     */
    public static final MobileGamingContract.MobileGamingView getView(MobileLibraryPresenter presenter) {
        return presenter.mobileView;
    }
    
    /**
     * Has no body, so nothing is fetched on start; loading begins with getListData or
     * refreshListData.
     */
    public void start() {

    }

    @Override
    public void onResume() {
    }
    
    @Override
    public void getListData() {
        // The loading state is shown before the request is subscribed; of the outcomes below, only
        // the non-empty success branch calls hideLoading.
        mobileView.showLoading();
        // The first consumer handles the emitted Result and the second handles an error; the
        // returned disposable is kept in disposables.
        this.disposables.add(this.commonModel.fetchMobileGameLibraryList()
                .subscribeOn(Schedulers.io())
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe((Consumer) (new Consumer() {
                    public final void onResult(Result<List<MobileLibraryListBean>> it) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        // Null data is treated as a failure and an empty list as no data, so data
                        // = [] reaches showNoData while data = [a, b] reaches showListData with
                        // both items.
                        if (it.getData() != null) {
                            if (((List) it.getData()).isEmpty()) {
                                getView(MobileLibraryPresenter.this).showNoData();
                            } else {
                                MobileGamingContract.MobileGamingView view = getView(MobileLibraryPresenter.this);
                                List<MobileLibraryListBean> data = (List) it.getData();
                                Intrinsics.checkExpressionValueIsNotNull(data, "it.data");
                                view.showListData(data);
                                getView(MobileLibraryPresenter.this).hideLoading();
                            }
                        } else {
                            getView(MobileLibraryPresenter.this).showFailed();
                        }
                    }

                    @Override
                    public void accept(Object o) {
                        // accept is the raw Consumer entry point; it casts the item to Result and
                        // delegates to the typed handler.
                        onResult((Result) o);
                    }
                }), (Consumer) (new Consumer() {
            public final void onError(Throwable error) {
                // Only an ApiException whose type equals NO_NETWORK_ERROR shows the no-network
                // state and returns early; any other ApiException or throwable falls through to
                // showFailed.
                if (error instanceof ApiException) {
                    if (Intrinsics.areEqual(((ApiException) error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                        getView(MobileLibraryPresenter.this).showNoNetwork();
                        return;
                    }
                }
                getView(MobileLibraryPresenter.this).showFailed();
            }

            @Override
            public void accept(Object o) {
                onError((Throwable) o);
            }
        })));
    }
    
    @Override
    public void refreshListData() {
        // Same request and threading as getListData, but no loading state is shown first, because
        // the refresh indicator already signals progress.
        this.disposables.add(this.commonModel.fetchMobileGameLibraryList()
                .subscribeOn(Schedulers.io())
                .observeOn((AndroidSchedulers.mainThread()))
                .subscribe((Consumer) (new Consumer() {
                    public final void onResult(Result<List<MobileLibraryListBean>> it) {
                        Intrinsics.checkExpressionValueIsNotNull(it, "it");
                        if (it.getData() != null) {
                            if (((List) it.getData()).isEmpty()) {
                                // An empty result ends the refresh indicator before the no-data
                                // state replaces the list.
                                getView(MobileLibraryPresenter.this).hideRefreshing();
                                getView(MobileLibraryPresenter.this).showNoData();
                            } else {
                                MobileGamingContract.MobileGamingView view = getView(MobileLibraryPresenter.this);
                                List<MobileLibraryListBean> data = (List) it.getData();
                                Intrinsics.checkExpressionValueIsNotNull(data, "it.data");
                                // A non-empty result replaces the list contents through
                                // showListData.
                                view.showListData(data);
                            }
                        } else {
                            // Null data only stops refreshing; no failure state is shown on this
                            // path.
                            getView(MobileLibraryPresenter.this).hideRefreshing();
                        }
                    }

                    @Override
                    public void accept(Object o) {
                        onResult((Result) o);
                    }
                }), (Consumer) (new Consumer() {
            // Both the no-network branch and the fallthrough end refreshing, so a refresh error
            // never switches to a full-screen error state.
            public final void onError(Throwable error) {
                if (error instanceof ApiException) {
                    if (Intrinsics.areEqual(((ApiException) error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                        getView(MobileLibraryPresenter.this).hideRefreshing();
                        return;
                    }
                }
                getView(MobileLibraryPresenter.this).hideRefreshing();
            }

            @Override
            public void accept(Object o) {
                onError((Throwable) o);
            }
        })));
    }
    
}
