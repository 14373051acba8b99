package com.evvenix.base;

import android.support.v4.app.Fragment;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.evvenix.base.lifecycle.LifecycleDispatcher;
import com.evvenix.base.util.ToastUtils;

/**
 * Base of the app's fragments: hands its resume and destroy on to the presenters added to it.
 */
public class BaseFragment extends Fragment implements LifecycleContracts.ToastView {

    private final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();

    /**
     * The callback's onCreate runs at once; onResume and onDestroy follow the fragment's.
     */
    public void addLifecycleCallback(LifecycleContracts.LifecycleCallback callback) {
        lifecycleDispatcher.addCallback(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleDispatcher.dispatchResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleDispatcher.dispatchDestroy();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
