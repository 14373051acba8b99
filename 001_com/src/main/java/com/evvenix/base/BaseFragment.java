package com.evvenix.base;

import android.support.v4.app.Fragment;

import com.evvenix.base.lifecycle.LifecycleDispatcher;
import com.evvenix.base.util.ToastUtils;

/**
 * Base of the app's fragments: hands its resume and destroy on to the presenters registered with
 * lifecycleDispatcher, and shows toasts for its views.
 */
public class BaseFragment extends Fragment {

    protected final LifecycleDispatcher lifecycleDispatcher = new LifecycleDispatcher();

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

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
}
