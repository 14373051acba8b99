/*
 * Base for the app's activities. On creation, each instance gets its own lifecycle dispatcher and
 * disposable container, and joins a shared static list of live activities kept in creation order.
 * onDestroy removes the activity from that list, dispatches destroy and disposes every pending
 * subscription. onResume and onPause report to the analytics agent, and onResume also dispatches
 * resume; toasts requested through the view contract go to the shared toast utility.
 */
package com.torlavio.youxitang.comon;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evvenix.base.lifecycle.LifecycleContracts;
import com.evvenix.base.lifecycle.LifecycleDispatcher;
import com.evvenix.base.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;

public class BaseActivity extends AppCompatActivity implements LifecycleContracts.ToastView {
    public static final int REQUEST_ONE = 101;
    public static final int REQUEST_TWO = 102;
    public static final int REQUEST_THREE = 103;
    public static final int REQUEST_FOUR = 104;
    public static final int REQUEST_FIVE = 105;
    public static final int REQUEST_SIX = 106;
    /**
     * Appended in onCreate and removed in onDestroy, so the last element is the most recently
     * created activity still alive.
     */
    public static LinkedList<BaseActivity> activityList = new LinkedList<BaseActivity>();
    protected CompositeDisposable compositeDisposable;
    protected LifecycleDispatcher presenterLifecycleHelper;

    /**
     * Returns null when no activity is listed; otherwise returns the last-created live one, which
     * is chosen by creation order, not by which is in front.
     */
    public static Activity getCurrentActivity() {
        return activityList != null && activityList.size() != 0 ? activityList.getLast() : null;
    }

    /**
     * The public void signature taking a View fits an XML onClick handler, so a layout's back
     * button can finish the activity directly.
     */
    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy and onResume use both objects without null checks, so subclasses must call
        // super.onCreate before those callbacks can run.
        presenterLifecycleHelper = new LifecycleDispatcher();
        compositeDisposable = new CompositeDisposable();
        activityList.add(this);
        if (Build.VERSION.SDK_INT >= 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityList.remove(this);
        presenterLifecycleHelper.dispatchDestroy();
        compositeDisposable.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        presenterLifecycleHelper.dispatchResume();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showToast(text);
    }
}
