package com.evvenix.base.lifecycle;

/**
 * Screen contract that takes showToast from ToastView and adds the loading, failed, no-data and
 * no-network states.
 */
public interface BaseView extends LifecycleContracts.ToastView {
    void showLoading();

    void hideLoading();

    void showFailed();

    void showNoData();

    void showNoNetwork();
}
