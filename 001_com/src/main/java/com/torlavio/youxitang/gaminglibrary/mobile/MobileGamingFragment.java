/*
 * Shows the mobile game library as a pull-to-refresh vertical list of categories. A
 * MobileLibraryPresenter, built lazily with CommonModelImpl and this fragment as its view, loads
 * the data. initView registers the presenter for lifecycle callbacks, connects swipe-to-refresh to
 * refreshListData and the retry action to getListData through ListDataFunction, and then asks for
 * the first load. The presenter answers through showListData, which stops the spinner and installs
 * a new CategoryAdapter, or through hideRefreshing, which only stops the spinner.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;
import com.torlavio.youxitang.home.BaseListFragment;
import com.torlavio.youxitang.network.common.CommonModel;
import com.torlavio.youxitang.network.common.CommonModelImpl;

import java.util.HashMap;
import java.util.List;

/**
 * 手游库页面
 */
public final class MobileGamingFragment extends BaseListFragment implements MobileGamingContract.MobileGamingView {

    /**
     * Property metadata for the lazily delegated presenter; getPresenter reads it, but only the
     * Lazy decides the returned value.
     */
    static final KProperty[] delegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(MobileGamingFragment.class), "presenter",
            "getPresenter()Lcom/torlavio/youxitang/gaminglibrary/mobile/MobileGamingContract$MobileGamingLibraryPresenter;"))
    };

    /**
     * PresenterFactory runs on the first getPresenter call; every later call returns that same
     * presenter.
     */
    private final Lazy presenter = LazyKt.lazy((Function0) new PresenterFactory());
    /**
     * Emptied by clearCache when the view is destroyed.
     */
    private HashMap _$_findViewCache;

    /**
     * Every caller in this class goes through here, so whichever call comes first creates the
     * presenter.
     */
    private final MobileGamingContract.MobileGamingLibraryPresenter getPresenter() {
        Lazy lazy = presenter;
        KProperty property = delegates[0];
        return (MobileGamingContract.MobileGamingLibraryPresenter) lazy.getValue();
    }

    /**
     * The same mobileGameSwipe view is later stopped by showListData and hideRefreshing, so both
     * the refresh and the load paths end the spinner.
     */
    private final void setupListeners() {
        ((SwipeRefreshLayout) getContentView().findViewById(R.id.mobileGameSwipe))
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                getPresenter().refreshListData();
            }
        });
        // The retry action calls getListData rather than refreshListData, so a retry repeats the
        // initial load.
        setRetryAction((Function0) new ListDataFunction(this.getPresenter()));
    }

    @Override
    public void showListData(List<MobileLibraryListBean> datas) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getContentView().findViewById(R.id.mobileGameSwipe);
        // The spinner is stopped before the new adapter goes in, whether this result came from a
        // refresh or from the first load.
        swipeRefreshLayout.setRefreshing(false);
        CategoryAdapter categoryAdapter = new CategoryAdapter(datas);
        RecyclerView recyclerView = (RecyclerView) getContentView().findViewById(R.id.mobileGameList);
        // The layout manager and adapter are replaced on every result, so each call shows exactly
        // the list it was given.
        recyclerView.setLayoutManager(new LinearLayoutManager((Context) getActivity()));
        recyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_gaming_library;
    }

    @Override
    public void clearCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void hideRefreshing() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) getContentView().findViewById(R.id.mobileGameSwipe);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initView(View view) {
        // The steps run in this order: register the presenter, wire refresh and retry, then start
        // the first load, so the handlers are in place before any data arrives.
        addLifecycleCallback((LifecycleContracts.LifecycleCallback) getPresenter());
        setupListeners();
        getPresenter().getListData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown and empties the view cache of this view.
        clearCache();
    }

    /**
     * Creates the presenter when the Lazy is first read, passing the shared CommonModelImpl and
     * this fragment as the view it reports to.
     */
    final class PresenterFactory extends Lambda implements Function0 {

        PresenterFactory() {
            super(0);
        }

        public final MobileGamingContract.MobileGamingLibraryPresenter create() {
            return (MobileGamingContract.MobileGamingLibraryPresenter) new MobileLibraryPresenter(
                    (CommonModel) CommonModelImpl.INSTANCE,
                    (MobileGamingContract.MobileGamingView) MobileGamingFragment.this);
        }

        @Override
        public Object invoke() {
            return create();
        }
    }
}
