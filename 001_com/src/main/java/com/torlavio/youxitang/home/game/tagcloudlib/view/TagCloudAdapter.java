/*
 * Abstract source that hands a tag cloud its view, count and weight for each index. It has a
 * single observer slot, and notifyDataChanged forwards to it.
 */
package com.torlavio.youxitang.home.game.tagcloudlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 真实数据Adapter
 */
public abstract class TagCloudAdapter {
    protected interface DataObserver{
        void onChanged();
    }

    private DataObserver observer;
    public abstract View getView(Context context, int index, ViewGroup parent);
    public abstract int getCount() ;
    public abstract int getWeight(int index);

    protected void setObserver(DataObserver observer){
        this.observer = observer;
    }

    /**
     * Throws NullPointerException if setObserver has not been called first.
     */
    public final void notifyDataChanged(){
        observer.onChanged();
    }


}
