package com.torlavio.youxitang.gaminglibrary.mobile;

import a.c.b.j;

import com.evvenix.base.lifecycle.BasePresenter;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiErrorType;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.network.common.CommonModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Loads the mobile game library list and maps each result or error onto a view state. loadData
 * drives the page loader; refresh drives the refreshing indicator.
 */
public final class MobileLibraryPresenter extends BasePresenter
        implements MobileGamingContract.MobileGamingPresenter {
    
    private final CommonModel commonModel;
    private final MobileGamingContract.MobileGamingView mobileView;
    
    public MobileLibraryPresenter(CommonModel commonModel, MobileGamingContract.MobileGamingView viewMobile) {
        j.b(commonModel, "commonModel");
        j.b(viewMobile, "viewMobile");
        this.commonModel = commonModel;
        this.mobileView = viewMobile;
    }

    /**
     * Static accessor that the anonymous consumers below use to reach the view.
     */
    public static final MobileGamingContract.MobileGamingView getView(MobileLibraryPresenter presenter) {
        return presenter.mobileView;
    }
    
    @Override
    public void start() {

    }
    
    @Override
    public void loadData() {
        // The page loader goes up before the request starts, so it covers the whole fetch.
        mobileView.showPageLoading();
        // Each subscription goes into disposables, so it is tracked with the presenter's other
        // subscriptions.
        this.disposables.add(this.commonModel.fetchMobileGameLibraryList()
                .b(io.reactivex.g.a_2.a())
                .a((AndroidSchedulers.mainThread()))
                .subscribe((Consumer) (new Consumer() {
                    public final void onResult(Result<List<MobileLibraryListBean>> it) {
                        j.a(it, "it");
                        // Null data counts as a failure. An empty list keeps a loading state
                        // instead of showing an empty list.
                        if (it.getData() != null) {
                            if (((List) it.getData()).isEmpty()) {
                                getView(MobileLibraryPresenter.this).showLoading();
                            } else {
                                MobileGamingContract.MobileGamingView view = getView(MobileLibraryPresenter.this);
                                List<MobileLibraryListBean> data = (List) it.getData();
                                j.a(data, "it.data");
                                view.showListData(data);
                                // The page loader is hidden only on this non-empty path. The empty
                                // and null paths rely on the view methods they call instead.
                                getView(MobileLibraryPresenter.this).hidePageLoading();
                            }
                        } else {
                            getView(MobileLibraryPresenter.this).showLoadFailed();
                        }
                    }

                    @Override
                    public void accept(Object o) {
                        onResult((Result) o);
                    }
                }), (Consumer) (new Consumer() {
            public final void onError(Throwable error) {
                // Only an ApiException of type NO_NETWORK_ERROR just hides loading. Every other
                // error, including throwables that are not ApiException, shows the failure view.
                if (error instanceof ApiException) {
                    if (j.a(((ApiException) error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
                        getView(MobileLibraryPresenter.this).hideLoading();
                        return;
                    }
                }
                getView(MobileLibraryPresenter.this).showLoadFailed();
            }

            @Override
            public void accept(Object o) {
                onError((Throwable) o);
            }
        })));
    }
    
    /**
     * Same fetch as loadData, but without the page loader.
     */
    @Override
    public void refresh() {
        this.disposables.add(this.commonModel.fetchMobileGameLibraryList()
                .b(io.reactivex.g.a_2.a())
                .a((AndroidSchedulers.mainThread()))
                .subscribe((Consumer) (new Consumer() {
                    public final void onResult(Result<List<MobileLibraryListBean>> it) {
                        j.a(it, "it");
                        // Here null data only ends refreshing and shows no failure view. The
                        // non-empty path leaves the refreshing indicator untouched.
                        if (it.getData() != null) {
                            if (((List) it.getData()).isEmpty()) {
                                getView(MobileLibraryPresenter.this).showLoading();
                            } else {
                                MobileGamingContract.MobileGamingView view = getView(MobileLibraryPresenter.this);
                                List<MobileLibraryListBean> data = (List) it.getData();
                                j.a(data, "it.data");
                                view.showListData(data);
                            }
                        } else {
                            getView(MobileLibraryPresenter.this).hideRefreshing();
                        }
                    }

                    @Override
                    public void accept(Object o) {
                        onResult((Result) o);
                    }
                }), (Consumer) (new Consumer() {
            // Both branches end refreshing, so a network error and any other error end the same
            // way.
            public final void onError(Throwable error) {
                if (error instanceof ApiException) {
                    if (j.a(((ApiException) error).getErrorType(), ApiErrorType.NO_NETWORK_ERROR)) {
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
