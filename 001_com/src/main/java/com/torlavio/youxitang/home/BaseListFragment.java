/*
 * Places a subclass's own layout inside a shared frame that also holds a status view, and switches
 * that status view between loading, failed, empty and no-network states through the BaseView
 * callbacks. Subclasses supply getLayoutId and initView. A click on the status view's retry button
 * runs retryAction, which is a no-op until a subclass calls setRetryAction. Every status method
 * looks up the status view through fragmentView, so each one needs onCreateView to have run first.
 */
package com.torlavio.youxitang.home;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.lifecycle.BaseView;
import com.torlavio.youxitang.R;

import java.util.HashMap;

public abstract class BaseListFragment extends BaseFragment implements BaseView {

   private HashMap cache;
   protected View contentView;
   protected View fragmentView;
   /**
    * Set to NoOpAction.INSTANCE by the constructor, so a retry click before setRetryAction does
    * nothing rather than failing on null.
    */
   private kotlin.jvm.functions.Function0<kotlin.Unit> retryAction;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // The outer layout supplies the listLayout container and the statusView that every state
      // method below looks up.
      View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_base_list, null, false);

      this.fragmentView = view;
      // The subclass layout from getLayoutId goes into listLayout, and contentView keeps a
      // reference to it for subclasses.
      View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null, false);
      ((FrameLayout) view.findViewById(R.id.listLayout)).addView(contentView);
      this.contentView = contentView;
      ((LoadStatusView) view.findViewById(R.id.statusView)).setRetryClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The action is read when the click happens, not when the listener is created, so a
            // setRetryAction call after onCreateView still takes effect.
            BaseListFragment.this.getRetryAction().invoke();
         }
      });

      // Runs after fragmentView and contentView are assigned, so initView can use either of them.
      initView(view);

      return view;
   }

   public abstract void initView(View rootView);

   public abstract int getLayoutId();

   public void clearCache() {
      if (this.cache != null) {
         this.cache.clear();
      }
   }

   @Override
   public void showLoading() {
      // fragmentView is null until onCreateView has run, so this method and the other state
      // methods need the view to exist.
      View fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).showLoading();
   }

   protected final void setRetryAction(kotlin.jvm.functions.Function0<kotlin.Unit> retryAction) {
      this.retryAction = retryAction;
   }

   public BaseListFragment() {
      this.retryAction = (kotlin.jvm.functions.Function0<kotlin.Unit>) NoOpAction.INSTANCE;
   }


   protected final View getFragmentView() {
      return this.fragmentView;
   }

   protected final View getContentView() {
      return this.contentView;
   }

   protected final kotlin.jvm.functions.Function0<kotlin.Unit> getRetryAction() {
      return this.retryAction;
   }

   protected final void showConfirmDialog(String title, String message, final kotlin.jvm.functions.Function0<kotlin.Unit> f) {
      Context context = getContext();

      // When getContext() is null, no dialog is shown. f runs only on the positive button; the other button
      // has no listener.
      if (context != null) {
         new AlertDialog.Builder(context, R.style.LightAlertDialog).setTitle(title).setMessage(message)
               .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int which) {
                     f.invoke();
                  }
               }).show();
      }

   }


   @Override
   public void showFailed() {
      View fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).setFailedContent(R.drawable.zyb_null_load_failed, "加载失败");
      fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).showFailed();
   }

   @Override
   public void hideLoading() {
      View fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).removeStateViews();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The cache is cleared after super.onDestroyView(). clearCache does nothing while cache is null.
      clearCache();
   }

   @Override
   public void showNoData() {
      View fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).setEmptyContent(R.drawable.zyb_null_non_game, "暂无数据");
      fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).showEmpty();

   }

   @Override
   public void showNoNetwork() {
      View fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).setNoNetContent(R.drawable.zyb_null_non_net, "无网络连接");
      fragmentView = this.fragmentView;
      ((LoadStatusView) fragmentView.findViewById(R.id.statusView)).showNoNet();

   }
}
