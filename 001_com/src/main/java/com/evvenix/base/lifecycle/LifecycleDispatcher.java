/*
 * Holds lifecycle callbacks in the order they were registered and sends resume and destroy to each
 * one in that order, by iterating the list with an Observable.
 */
package com.evvenix.base.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {
    private List<LifecycleContracts.LifecycleCallback> callbacks = new ArrayList<>();

    public void dispatchResume() {
        io.reactivex.Observable.fromIterable(callbacks).subscribe(LifecycleContracts.LifecycleCallback::onResume);
    }

    /**
     * onCreate fires at registration, and a callback added twice receives every event twice.
     */
    public void addCallback(LifecycleContracts.LifecycleCallback callback) {
        callbacks.add(callback);
        callback.onCreate();
    }

    public void dispatchDestroy() {
        io.reactivex.Observable.fromIterable(callbacks).subscribe(LifecycleContracts.LifecycleCallback::onDestroy);
    }


}
