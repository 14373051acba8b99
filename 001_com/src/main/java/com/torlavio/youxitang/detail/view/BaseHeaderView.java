/*
 * Inflates a header layout without a parent and hands its root to the subclass through bindView.
 * addToLayout then places that root in a FrameLayout, and bindData refreshes it from a
 * CommentGameBean.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlavio.youxitang.detail.bean.CommentGameBean;

public abstract class BaseHeaderView {
    private View rootView;
    protected Context context;
    protected Boolean expandable;
    public BaseHeaderView(int layoutId,Context context){
        // A layoutId of -1 skips inflation and leaves context and rootView null, so bindView
        // receives null.
        if(layoutId!=-1){
            this.context=context;
            rootView = LayoutInflater.from(context).inflate(layoutId,null,false);
        }
        // Runs before any subclass field initializer or constructor body.
        bindView(rootView);
    }

    public BaseHeaderView(int layoutId,Context context,boolean isOpen){
        expandable=isOpen;
        if(layoutId!=-1){
            this.context=context;
            rootView = LayoutInflater.from(context).inflate(layoutId,null,false);
        }
        bindView(rootView);
    }

    abstract void bindView(View rootView);
    abstract void bindData(CommentGameBean commentGame);

    /**
     * Adds the root at full width and content height; does nothing when no root was inflated.
     */
    void addToLayout(FrameLayout mLayoutView) {
        if(rootView!=null){
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutView.addView(rootView, params);
        }
    }
}
