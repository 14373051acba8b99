package com.evvenix.base.lifecycle;

/**
 * Screen contract that takes showToast from ToastView and adds the loading and numbered lifecycle
 * hooks.
 */
public interface BaseView extends LifecycleContracts.ToastView {
    void onCreate2();

    void onDestroy2();

    void onResume2();

    void showLoading();

    void hideLoading();
}
