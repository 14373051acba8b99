/*
 * Base presenter that owns a CompositeDisposable: onCreate creates it and onDestroy disposes every
 * subscription added since, so adding a subscription before onCreate hits a null field.
 */
package com.evvenix.base.lifecycle;

public abstract class BasePresenter implements LifecycleContracts.LifecycleCallback {

    @Override
    public void onCreate() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    // 管理所有订阅的容器

    protected io.reactivex.disposables.CompositeDisposable disposables;


    // 在生命周期结束时统一释放订阅

    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.dispose();
        }

    }
}
