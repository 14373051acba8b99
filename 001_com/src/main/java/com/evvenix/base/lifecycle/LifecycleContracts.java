/*
 * Declares the create, resume and destroy hooks that presenters receive and the toast hook that
 * views offer.
 */
package com.evvenix.base.lifecycle;

public interface LifecycleContracts {
    interface LifecycleCallback {
        void onCreate();

        void onResume();

        void onDestroy();
    }

    interface ToastView {
        void showToast(String msg);
    }
}
